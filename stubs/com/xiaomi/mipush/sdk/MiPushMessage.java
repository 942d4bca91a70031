// Stand-in for Xiaomi push (com.xiaomi.mipush.sdk): a plain stand-in for a push service that is not
// here. Nothing is registered with a server and no message is ever pushed.
package com.xiaomi.mipush.sdk;

import java.io.Serializable;

public class MiPushMessage implements Serializable {
}

package cn.priverex.sdk.domain.vo;

import java.io.Serializable;

/**
 * 值对象的基类
 */
public class BaseVO implements Serializable {
}

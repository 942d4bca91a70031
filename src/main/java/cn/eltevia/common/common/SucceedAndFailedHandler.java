/*
 * Two-way callback that receives either a result object or an integer failure code.
 */
package cn.eltevia.common.common;

public interface SucceedAndFailedHandler {

    void onSuccess(Object result);
    void onFailure(int failureType);
}

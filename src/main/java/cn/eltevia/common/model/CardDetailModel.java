/*
 * Single-card response whose error_code is -1 until set; initDate replaces ret with an empty
 * CardFlow.
 */
package cn.eltevia.common.model;

public class CardDetailModel {

    public int error_code = -1;
    public CardModel.CardFlow ret;

    public void initDate() {
        ret = new CardModel.CardFlow();
    }
}

/*
 * Holds the list of card details for the card category. The list is null until setCards is called.
 */
package cn.uc.paysdk.core.pay.category;

import java.util.List;

/**
 * 卡类支付大类（编码3）的规则：其下每种卡的详情
 */
public class CardRule {
    private List<CardInfo> cards;

    public List<CardInfo> getCards() {
        return cards;
    }

    public void setCards(List<CardInfo> cards) {
        this.cards = cards;
    }
}

/*
 * Analytics plugin contract for level, task, item, payment and account events; its type code
 * matches SGConstants.PLUGIN_TYPE_ANALYTICS.
 */
package com.zentavo.game.sdk;

public interface SGAnalytics extends SGPlugin {
    int PLUGIN_TYPE= 5;

    void startLevel(String level);

    void failLevel(String level);

    void finishLevel(String level);

    void finishTask(String task);

    void failTask(String task);

    void startTask(String level, String label);

    void buy(String item, int number, double price);

    void use(String item, int number, double price);

    void bonus(String item, int number, double price, int trigger);

    void levelup(int level);

    void pay(double money, int gold);

    void login(String account);

    void logout();

}

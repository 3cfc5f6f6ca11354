package com.torvodor.executivecars.services;

/**
 * A screen that finds its views in init() and then wires them in setListener().
 */
public interface InitInterface {
    void init();

    void setListener();
}

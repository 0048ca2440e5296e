package com.tordabex.base.bean;

/** Empty base of the configs that screens hand to each other as JSON (e.g. SloganConfigBean). */
public class BaseConfigBean {
}

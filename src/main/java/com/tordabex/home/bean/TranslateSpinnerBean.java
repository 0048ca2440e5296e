/*
 * Pairs a full translation name with its short name, both settable after construction; as an
 * HttpResponse subtype it also carries that base type's state.
 */
package com.tordabex.home.bean;

import com.tordabex.base.bean.HttpResponse;

public class TranslateSpinnerBean extends HttpResponse {

    /**
     * 翻译名称
     */
    private String translateName;
    /**
     * 简称
     */
    private String simpleName;

    /**
     * This is the only constructor, so there is no no-argument form; both values are stored as
     * given, null included.
     */
    public TranslateSpinnerBean(String translateName, String simpleName) {
        this.translateName = translateName;
        this.simpleName = simpleName;
    }

    public String getSimpleName() {
        return simpleName;
    }

    public String getTranslateName() {
        return translateName;
    }

    public void setSimpleName(String simpleName) {
        this.simpleName = simpleName;
    }

    public void setTranslateName(String translateName) {
        this.translateName = translateName;
    }
}

/*
 * Groups three lists that arrive together: articles, top banners and topics, each typed by its own
 * bean. Every list stays null until its setter runs, so readers must check for null before
 * iterating.
 */
package com.tordabex.home.bean;

import com.tordabex.base.bean.HttpResponse;

import java.util.List;

public class OperationDictionaryBean extends HttpResponse {

    private List<OperateArticleBean> articleList;

    private List<OperateTopBannerBean> bannerList;

    private List<SpecialTitleBean> topicList;


    public List<OperateArticleBean> getArticleList() {
        return articleList;
    }

    public List<OperateTopBannerBean> getBannerList() {
        return bannerList;
    }

    public List<SpecialTitleBean> getTopicList() {
        return topicList;
    }

    public void setArticleList(List<OperateArticleBean> articleList) {
        this.articleList = articleList;
    }

    public void setBannerList(List<OperateTopBannerBean> bannerList) {
        this.bannerList = bannerList;
    }

    public void setTopicList(List<SpecialTitleBean> topicList) {
        this.topicList = topicList;
    }


}

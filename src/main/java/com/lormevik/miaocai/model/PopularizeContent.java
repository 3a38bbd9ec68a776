package com.lormevik.miaocai.model;

/**
 * 弹窗广告返回的数据
 * {
 * "ret": "200",
 * "count": "3",
 * "leftBanenr": {"imgUrl": "...", "linkUrl": "...", "urltitle": "..."},
 * "leftJump": {"title": "...", "content": "...", "linkUrl": "...", "urlTitle": "..."}
 * }
 */
public class PopularizeContent {

    private String ret;
    private String count;   //首页弹窗次数
    private LeftBanenrBean leftBanenr;  //侧边栏图片
    private LeftJumpBean leftJump;      //侧边栏文字链接

    public String getRet() {
        return ret;
    }

    public void setRet(String ret) {
        this.ret = ret;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public LeftBanenrBean getLeftBanenr() {
        return leftBanenr;
    }

    public void setLeftBanenr(LeftBanenrBean leftBanenr) {
        this.leftBanenr = leftBanenr;
    }

    public LeftJumpBean getLeftJump() {
        return leftJump;
    }

    public void setLeftJump(LeftJumpBean leftJump) {
        this.leftJump = leftJump;
    }

    public static class LeftBanenrBean {
        private String imgUrl;
        private String linkUrl;
        private String urltitle;

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public String getLinkUrl() {
            return linkUrl;
        }

        public void setLinkUrl(String linkUrl) {
            this.linkUrl = linkUrl;
        }

        public String getUrltitle() {
            return urltitle;
        }

        public void setUrltitle(String urltitle) {
            this.urltitle = urltitle;
        }
    }

    public static class LeftJumpBean {
        private String title;
        private String content;
        private String linkUrl;
        private String urlTitle;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getLinkUrl() {
            return linkUrl;
        }

        public void setLinkUrl(String linkUrl) {
            this.linkUrl = linkUrl;
        }

        public String getUrlTitle() {
            return urlTitle;
        }

        public void setUrlTitle(String urlTitle) {
            this.urlTitle = urlTitle;
        }
    }
}

/*
 * Plain public-field data classes for the home page response: banner slides, emoticon packs each
 * with their emoticons, a flat emoticon list, and flags for a local pack.
 */
package com.velsania.person.emoticon.main;

import com.velsania.person.app.SafeProGuard;

import java.util.List;

/**
 * 主界面api bean
 */

public class MainBean implements SafeProGuard{

    public List<SlideShowsBean> slideShows;
    public List<EmoticonWrappersBean> emoticonWrappers;
    public List<EmoticonsBean> emoticons;
    public boolean downloaded;// 是否是本地表情包
    public String name;// 本地表情包名称


    public static class SlideShowsBean implements SafeProGuard{

        public int id;
        public String title;
        public String jumpUrl;
        public String url;

        /**
         * Returns a new bean with the four fields assigned from this one; the strings are shared
         * references, not copies.
         */
        public SlideShowsBean cloneSelf() {
            SlideShowsBean bean = new SlideShowsBean();
            copyTo(bean);
            return bean;
        }


        private void copyTo(SlideShowsBean bean) {
            // Copying onto itself is skipped, as it would change nothing.
            if (this == bean) {
                return;
            }
            bean.id = id;
            bean.title = title;
            bean.jumpUrl = jumpUrl;
            bean.url = url;
        }
    }

    /**
     * Package-private, unlike the other nested beans.
     */
    static class EmoticonWrappersBean implements SafeProGuard{

        public EmotionPackBean emoticonPack;
        public List<EmoticonsBean> emoticons;
    }

    public static class EmoticonsBean implements SafeProGuard{

        public int id;
        public String name;
        public String displayUrl;
        public String downloadUrl;
        public boolean isGIF;
    }

    public static class EmotionPackBean implements SafeProGuard{

        public int id;
        public String url;
        public String name;
        public String source;
    }

}

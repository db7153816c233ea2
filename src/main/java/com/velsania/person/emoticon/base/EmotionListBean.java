/*
 * Names the ListBean of MainBean.EmoticonsBean as its own type.
 */
package com.velsania.person.emoticon.base;

import com.velsania.person.emoticon.ListBean;
import com.velsania.person.emoticon.main.MainBean;

public class EmotionListBean extends ListBean<MainBean.EmoticonsBean> {
}

/*
 * Personal tab that inflates its layout, sets the page title and status area through
 * TitleStateUtils, and routes four entries through one click handler. The pack and emoticon
 * entries open FavoriteActivity with type "pack" or "emotion". The settings and FAQ entries open
 * SettingActivity and ProblemActivity.
 */
package com.velsania.person.emoticon.main.person;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velsania.person.util.TitleStateUtils;
import com.velsania.person.emoticon.R;
import com.velsania.person.emoticon.base.BaseFragment;

public class PersonFragment extends BaseFragment implements View.OnClickListener {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_person, container, false);
        initViews(view);
        return view;
    }


    private void initViews(View root) {
        View stateView = root.findViewById(R.id.state_bg_view);
        TextView mainTitle = (TextView) root.findViewById(R.id.tv_main_title);
        mainTitle.setText(getText(R.string.main_person));
        TitleStateUtils.init(stateView, mainTitle, context.getApplicationContext());

        View pack = root.findViewById(R.id.layout_person_pack);
        View emotion = root.findViewById(R.id.layout_person_emotion);
        View answer = root.findViewById(R.id.layout_person_question);
        View setting = root.findViewById(R.id.layout_person_setting);
        // All four entries share this fragment as listener, and onClick tells them apart by view
        // id.
        pack.setOnClickListener(this);
        answer.setOnClickListener(this);
        emotion.setOnClickListener(this);
        setting.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_person_pack:
                //常用的贴纸
                FavoriteActivity.start(getString(R.string.emotion_title_pack), "pack", getActivity());
                break;
            case R.id.layout_person_emotion:
                //常用的表情
                FavoriteActivity.start(getString(R.string.emotion_title), "emotion", getActivity());
                break;
            case R.id.layout_person_setting:
                //设置
                Intent setting = new Intent(context, SettingActivity.class);
                startActivity(setting);
                break;
            case R.id.layout_person_question: {
                //常见问题
                Intent answer = new Intent(context, ProblemActivity.class);
                startActivity(answer);
                break;
            }
            default:break;
        }
    }
}

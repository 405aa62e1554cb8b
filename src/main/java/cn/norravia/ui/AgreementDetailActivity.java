/*
 * Shows the registration agreement screen: initView sets the header title and shows a back button.
 */
package cn.norravia.ui;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.norravia.ui.base.BaseActivity;

import com.lidroid.xutils.view.annotation.ViewInject;

public class AgreementDetailActivity extends BaseActivity {

    @ViewInject(R.id.button_header_left)
    private Button back;
    
    @ViewInject(R.id.text_header_title)
    private TextView title;
    
    @Override
    public int layoutResID()
    {
        return R.layout.activity_agreement_detail;
    }

    @Override
    public void init() 
    {
        this.initView();
    }
    
    private void initView(){
        this.title.setText("注册协议");
        this.back.setVisibility(View.VISIBLE);
        // The activity itself is the listener, so the click reaches onClick, which handles only
        // the back button by finishing.
        this.back.setOnClickListener(this);
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.button_header_left:
            finish();
            break;
        }
    }

}

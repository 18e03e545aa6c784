/*
 * Field-test settings screen. onCreate binds the host radio group, timeout field and heartbeat
 * checkbox, then loadSetting fills them from TestPreferences. onApply reads the widgets back and
 * writes each value through TestPreferences.
 */
package jp.quatenex.SJLGBUBBLE.test;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import jp.quatenex.SJLGBUBBLE.R;

public class TestActivity extends Activity {
    RadioGroup rdogrpHost;
    EditText edtTimeout;
    CheckBox chkHeartBeat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_activity);
        setTitle("Field Test");
        rdogrpHost = (RadioGroup)findViewById(R.id.rdogrp_host);
        edtTimeout = (EditText)findViewById(R.id.edt_timeout);
        chkHeartBeat = (CheckBox)findViewById(R.id.chk_heartbeat);
        // This call must come after the findViewById calls, because loadSetting writes into those
        // fields.
        loadSetting();
    }

    private void loadSetting() {
        //호스트 설정 가져오기
        int host = TestPreferences.getHost();
        // Only a stored host of 2 selects radio_real; 0 or any other value selects radio_kr.
        if(host == 2){
            rdogrpHost.check(R.id.radio_real);
        } else{
            rdogrpHost.check(R.id.radio_kr);
        }
        
        //Timeout 설정가져오기
        edtTimeout.setText(Integer.toString(TestPreferences.getTimeout()));
        
        //Heartbeat 설정가져오기
        chkHeartBeat.setChecked(TestPreferences.getHeartbeat());
    }

    /**
     * The single View parameter lets a layout onClick attribute call this method. Host is saved as
     * 2 for radio_real and as 0 for anything else, so a stored host other than 0 or 2 is replaced
     * on apply.
     */
    public void onApply(View view) {
        //호스트 저장
        switch(rdogrpHost.getCheckedRadioButtonId()){
        case R.id.radio_real:
            TestPreferences.saveHost(2);
            break;
        default:
            TestPreferences.saveHost(0);
            break;
        }
        
        //Timeout 저장
        String timeoutstr = edtTimeout.getText().toString();
        // This is the fallback when the text is not a valid int. For example, "" or "abc" saves
        // 10000, not the 20000 that TestPreferences reports when nothing is stored.
        int timeout = 10000;
        try {
            timeout = Integer.parseInt(timeoutstr);
        } catch (Exception e) {
        }
        TestPreferences.saveTimeout(timeout);
        
        //Heartbeat 저장
        TestPreferences.saveHeartbeat(chkHeartBeat.isChecked());

        Toast.makeText(this, "저장 완료. 게임 재시작후 적용됨", Toast.LENGTH_SHORT).show();
    }
}

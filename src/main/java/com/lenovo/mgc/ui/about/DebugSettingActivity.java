/*
 * Lets the stored server address (ip, port and base path held by ServerConfigManager) be edited by
 * hand or reset to the defaults from the app's resources. onCreate fills the three fields from the
 * current stored values, if there are any, and starts a sound. The Done and Reset buttons each
 * build a fresh TServerInfo and pass it to updateServerInfo. onDestroy releases the player.
 */
package com.lenovo.mgc.ui.about;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.google.inject.Inject;
import com.lenovo.mgc.R;
import com.lenovo.mgc.db.ServerConfigManager;
import com.lenovo.mgc.db.table.TServerInfo;

import roboguice.activity.RoboActivity;

public class DebugSettingActivity extends RoboActivity implements View.OnClickListener {

    private EditText vIp;
    private EditText vPort;
    private EditText vPath;

    private MediaPlayer player;
    
    private View btnDone;
    private View btnReset;
    private View btnBack;
    
    @Inject
    private ServerConfigManager serverConfigManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug_setting);

        vIp = (EditText) findViewById(R.id.ip);
        vPort = (EditText) findViewById(R.id.port);
        vPath = (EditText) findViewById(R.id.path);
        
        btnDone = findViewById(R.id.btn_done);
        btnDone.setOnClickListener(this);
        btnReset = findViewById(R.id.btn_reset);
        btnReset.setOnClickListener(this);
        btnBack = findViewById(R.id.back);
        btnBack.setOnClickListener(this);

        // With no stored config the fields stay empty, and saving then needs a port typed in by
        // hand.
        TServerInfo serverInfo = serverConfigManager.getServerInfo();
        if (serverInfo != null) {
            vIp.setText(serverInfo.getIp());
            // The port is turned into text first, because setText with an int would be read as a
            // resource id.
            vPort.setText("" + serverInfo.getPort());
            vPath.setText(serverInfo.getBasePath());
        }

        // play some music!
        player = MediaPlayer.create(this, R.raw.start);
        player.start();
    }

    @Override
    protected void onDestroy() {
        // Releasing the player frees its native resources when the screen closes.
        if (player != null) {
            player.release();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.back:
            finish();
            break;
        case R.id.btn_done:
            setConfig();
            break;
        case R.id.btn_reset:
            resetConfig();
            break;
        }
    }

    private void resetConfig() {
        // Defaults come from the serverIp, serverPort and serverPath resources, not from the
        // fields; the fields keep their old text after a reset.
        String ip = getResources().getString(R.string.serverIp);
        int port = getResources().getInteger(R.integer.serverPort);
        String path = getResources().getString(R.string.serverPath);
        TServerInfo serverInfo = new TServerInfo();
        serverInfo.setIp(ip);
        serverInfo.setPort(port);
        serverInfo.setBasePath(path);
        serverConfigManager.updateServerInfo(serverInfo);
        Toast.makeText(this, "恢复默认成功", Toast.LENGTH_SHORT).show();
    }
    
    private void setConfig() {
        // The ip and path are saved as typed, with no format check.
        String ip = vIp.getText().toString();

        int port;
        String s = vPort.getText().toString();
        // A port that is not an integer, including an empty field, shows a message and returns
        // before anything is saved.
        try {
            port = Integer.parseInt(s);
        } catch (Exception e) {
            Toast.makeText(this, "port should be a Integer", Toast.LENGTH_SHORT).show();
            return;
        }

        String path = vPath.getText().toString();
        
        TServerInfo serverInfo = new TServerInfo();
        serverInfo.setIp(ip);
        serverInfo.setPort(port);
        serverInfo.setBasePath(path);
        serverConfigManager.updateServerInfo(serverInfo);
        Toast.makeText(this, "修改成功", Toast.LENGTH_SHORT).show();
    }
}

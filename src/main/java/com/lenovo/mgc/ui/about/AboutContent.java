/*
 * Shows the app's version and links to a website and a weibo page, and hides an entry into
 * DebugSettingActivity behind a tap sequence on four direction buttons. onActivityCreated sets up
 * the text, listeners and animations before any tap can arrive. Each direction tap in onClick
 * flashes its button through DebugButtonAnim, appends that button's code to codeList and calls
 * checkCode. checkCode shares codeList and lastInputTime with onClick: it starts a fresh run after
 * a pause of more than five seconds, and it opens the debug screen once the run contains the
 * expected sequence.
 */
package com.lenovo.mgc.ui.about;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.lenovo.legc.protocolv3.resource.PAppInfo;
import com.lenovo.mgc.R;
import com.lenovo.mgc.utils.Log;
import com.lenovo.mgc.utils.PackageInfoUtils;

import java.util.ArrayList;
import java.util.List;

import roboguice.fragment.RoboFragment;
import roboguice.inject.InjectView;

public class AboutContent extends RoboFragment implements View.OnClickListener {

    /**
     * Direction codes appended to codeList; checkCode compares their decimal digits against its
     * pattern.
     */
    private static final int CODE_UP = 1;
    private static final int CODE_DOWN = 2;
    private static final int CODE_LEFT = 3;
    private static final int CODE_RIGHT = 4;

    @InjectView(R.id.version)
    private TextView vVersion;
    @InjectView(R.id.about_website)
    private View aboutWebsite;
    @InjectView(R.id.about_weibo)
    private View aboutWeibo;
    @InjectView(R.id.up)
    private View vUp;
    @InjectView(R.id.right)
    private View vRight;
    @InjectView(R.id.left)
    private View vLeft;
    @InjectView(R.id.down)
    private View vDown;
    @InjectView(R.id.weibo_tv)
    private TextView weibo_tv;

    private Animation upAnim;
    private Animation downAnim;
    private Animation leftAnim;
    private Animation rightAnim;

    /**
     * Codes of the current run of taps, oldest first.
     */
    private List<Integer> codeList = new ArrayList<Integer>();
    /**
     * Time in ms of the previous direction tap; it starts at 0, so the first tap always begins a
     * new run.
     */
    private long lastInputTime;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.content_about, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        try {
            // If the package lookup throws NameNotFoundException, the version stays unset and the
            // website and weibo rows get no listener, so they do nothing when tapped.
            PAppInfo info = PackageInfoUtils.getAppInfo(this.getActivity(), this.getActivity()
                    .getPackageName());
            vVersion.setText(info.getVersionName());
            aboutWebsite.setOnClickListener(this);
            aboutWeibo.setOnClickListener(this);
        } catch (PackageManager.NameNotFoundException e) {
        }

        SpannableString sp = new SpannableString(getString(R.string.weibo));
        // The link covers only the first 7 characters of the weibo text; a shorter string makes
        // setSpan throw IndexOutOfBoundsException.
        sp.setSpan(new URLSpan("http://weibo.example/about"), 0, 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        weibo_tv.setText(sp);

        vUp.setOnClickListener(this);
        vDown.setOnClickListener(this);
        vLeft.setOnClickListener(this);
        vRight.setOnClickListener(this);

        // Each button gets its own Animation, because the listener is bound to one Animation and
        // colors one specific view.
        upAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.debug_button);
        upAnim.setAnimationListener(new DebugButtonAnim(vUp));

        downAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.debug_button);
        downAnim.setAnimationListener(new DebugButtonAnim(vDown));

        leftAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.debug_button);
        leftAnim.setAnimationListener(new DebugButtonAnim(vLeft));

        rightAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.debug_button);
        rightAnim.setAnimationListener(new DebugButtonAnim(vRight));
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
        // Each direction case does the same three steps: flash, record, check. Any exception is
        // logged so a bad tap cannot crash the screen.
        case R.id.up:
            try {
                vUp.startAnimation(upAnim);
                codeList.add(CODE_UP);
                checkCode();
            } catch (Exception e) {
                Log.e("AboutActivity:fail", e);
            }
            break;
        case R.id.down:
            try {
                vDown.startAnimation(downAnim);
                codeList.add(CODE_DOWN);
                checkCode();
            } catch (Exception e) {
                Log.e("AboutActivity:fail", e);
            }
            break;
        case R.id.left:
            try {
                vLeft.startAnimation(leftAnim);
                codeList.add(CODE_LEFT);
                checkCode();
            } catch (Exception e) {
                Log.e("AboutActivity:fail", e);
            }
            break;
        case R.id.right:
            try {
                vRight.startAnimation(rightAnim);
                codeList.add(CODE_RIGHT);
                checkCode();
            } catch (Exception e) {
                Log.e("AboutActivity:fail", e);
            }
            break;
        case R.id.about_website:
            try {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://website.example"));
                startActivity(intent);
            } catch (Exception e) {
                Log.e("AboutActivity:fail", e);
            }
            break;
        case R.id.about_weibo:
            try {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://weibo.example/about"));
                startActivity(intent);
            } catch (Exception e) {
                Log.e("AboutActivity:fail", e);
            }
            break;
        default:
            break;
        }
    }

    private void checkCode() {
        long currentTime = System.currentTimeMillis();
        // A gap of over 5 s keeps only the tap just added, so a new run begins with it; e.g. taps
        // at 0 s and 7 s leave a list of one code.
        if (currentTime - lastInputTime > 5 * 1000) {
            int lastCode = codeList.get(codeList.size() - 1);
            codeList.clear();
            codeList.add(lastCode);
        } else {
            // Runs shorter than 8 codes cannot hold the pattern, so they are not checked.
            if (codeList.size() >= 8) {
                StringBuilder sBuilder = new StringBuilder();
                for (int i : codeList) {
                    sBuilder.append("" + i);
                }
                String s = sBuilder.toString();
                Log.i("s code = " + s);
                // With up=1, down=2, left=3 and right=4, the pattern is up, up, down, down, left,
                // right, left, right. contains() lets it sit anywhere in the run, so
                // 4,1,1,2,2,3,4,3,4 ("411223434") also matches.
                if (s.contains("11223434")) {
                    Log.i("s code !!!");
                    // Clearing the run means one more tap cannot re-trigger the screen straight
                    // away.
                    codeList.clear();
                    Intent intent = new Intent(getActivity(), DebugSettingActivity.class);
                    startActivity(intent);
                }
            }
        }
        // Updated on every tap, so the 5 s limit applies between taps, not to the whole run.
        lastInputTime = currentTime;
    }

    /**
     * Paints the tapped button opaque red while its animation runs and clears it to transparent
     * when the animation ends.
     */
    private class DebugButtonAnim implements Animation.AnimationListener {

        private View btn;

        public DebugButtonAnim(View btn) {
            this.btn = btn;
        }

        @Override
        public void onAnimationStart(Animation animation) {
            btn.setBackgroundColor(0xffff0000);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            btn.setBackgroundColor(0x00000000);
        }

    }

}

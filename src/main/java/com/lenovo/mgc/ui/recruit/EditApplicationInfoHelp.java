/*
 * Lets a SignUpFragment edit fields of a PRecruitApplication through picker windows: sex,
 * industry, SIM types and location. Each show method builds a picker with EditableWindowHelper
 * when the window passed in is null, then shows it over the fragment's activity. Its
 * ReturnListener writes the chosen value both to the given TextView and to the profile. Assigning
 * the parameter does not change the caller's reference, so every call that passes null builds a
 * fresh window. The location picker's province and city data comes from an asset XML read by
 * parseProvincesXml.
 */
package com.lenovo.mgc.ui.recruit;

import android.text.TextUtils;
import android.util.Xml;
import android.widget.TextView;

import com.lenovo.legc.protocolv4.recruit.PRecruitApplication;
import com.lenovo.mgc.R;
import com.lenovo.mgc.ui.personal.dialog.EditableWindow;
import com.lenovo.mgc.ui.personal.dialog.EditableWindowHelper;
import com.lenovo.mgc.ui.personal.dialog.LinkedWheelSelectorItem;
import com.lenovo.mgc.ui.personal.dialog.ReturnListener;
import com.lenovo.mgc.utils.LogHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class EditApplicationInfoHelp {

    /**
     * Supplies the activity, resources and strings for every picker; it must be attached to an
     * activity when these methods run.
     */
    private SignUpFragment editUserInfoContent;

    /**
     * Application object that every picker writes its result into.
     */
    private PRecruitApplication profile;

    public EditApplicationInfoHelp(SignUpFragment editUserInfoContent, PRecruitApplication profile) {
        super();
        this.editUserInfoContent = editUserInfoContent;
        this.profile = profile;
    }


    public void showSexEditor(EditableWindow sexEditor, final TextView sex) {
        if (sexEditor == null) {
            String[] sexArray = editUserInfoContent.getActivity().getResources()
                    .getStringArray(R.array.sex_application);
            String selectsex = editUserInfoContent.getString(R.string.selectsex);
            sexEditor = EditableWindowHelper.getStringSpinner(editUserInfoContent.getActivity(),
                    selectsex, sexArray, new ReturnListener() {

                        @Override
                        public void onReturn(Object value) {
                            String tempValue = (String) value;
                            sex.setText(tempValue);
                            String ufemale = editUserInfoContent.getActivity().getString(
                                    R.string.ufemale);
                            String umale = editUserInfoContent.getActivity().getString(
                                    R.string.umale);
                            String usecret = editUserInfoContent.getActivity().getString(
                                    R.string.usecret);
                            // Female is stored as 2 and male as 1. Any other choice still updates
                            // the TextView but leaves the profile's sex unchanged.
                            if (ufemale.equals(tempValue)) {
                                profile.setSex(2);
                            } else if (umale.equals(tempValue)) {
                                profile.setSex(1);
                            }

                        }
                    });
        }
        sexEditor.show(editUserInfoContent.getActivity());
    }

    public void showIndustryEditor(EditableWindow industryEditor, final TextView vIndustry) {
        if (industryEditor == null) {
            String[] industryArray = editUserInfoContent.getActivity().getResources()
                    .getStringArray(R.array.industry);
            String selectindustry = editUserInfoContent.getString(R.string.industry);
            industryEditor = EditableWindowHelper.getActionBarStringSpinner(
                    editUserInfoContent.getActivity(), selectindustry, industryArray,
                    new ReturnListener() {

                        @Override
                        public void onReturn(Object value) {
                            // The chosen industry string is stored as-is as the occupation.
                            String industry = (String) value;
                            vIndustry.setText((String) value);
                            profile.setOccupation(industry);
                        }
                    });
        }
        industryEditor.show(editUserInfoContent.getActivity());
    }

    public void showSimEditor(EditableWindow simEditor, final TextView vSimOperators) {
        // i stays 0, so the default nine-entry list of three carriers times 4G/3G/2G is always the
        // one offered.
        int i = 0;
        String[] simArray = null;
        if (simEditor == null) {
            if (i == 0) {
                // 默认列出三家运营商的4G/3G/2G卡类型
                simArray = new String[] { "移动4G", "移动3G", "移动2G",
                        "联通4G", "联通3G", "联通2G",
                        "电信4G", "电信3G", "电信2G" };
            }

            String selectSimTitle = editUserInfoContent.getString(R.string.sim_card);
            // The view shows the selection one per line, so "\r\n" is turned back into commas to
            // preselect items. For example "A\r\nB" becomes ["A","B"].
            String[] selectedItems = vSimOperators.getText().toString().replaceAll("\r\n", ",")
                    .split(",");
            simEditor = EditableWindowHelper.getMultiSpinner2(editUserInfoContent.getActivity(),
                    selectSimTitle, simArray, new ReturnListener() {

                @Override
                public void onReturn(Object value) {
                    String sim = (String) value;
                    // A non-empty comma list is shown one per line in dark text and saved. An
                    // empty result restores the hint in light grey and saves an empty string as
                    // the SIM value.
                    if (!TextUtils.isEmpty(sim)) {
                        vSimOperators.setText(sim.replaceAll(",", "\r\n"));
                        vSimOperators.setTextColor(vSimOperators.getContext().getResources()
                                .getColor(R.color.text_color_dark));
                        profile.setSim(sim);
                    } else {
                        String selectSimCard = editUserInfoContent.getString(R.string.select_sim_type_hint);
                        vSimOperators.setText(selectSimCard);
                        vSimOperators.setTextColor(vSimOperators.getContext().getResources()
                                .getColor(R.color.text_color_lighter_gray));
                        profile.setSim("");
                    }
                }
            }, selectedItems);
        }
        simEditor.show(editUserInfoContent.getActivity());
    }

    @SuppressWarnings("unused")
    private boolean isHave(String s) {
        boolean mark = true;
        String[] strs = new String[] { "移动 2G  GSM", "移动 G3 3G  TD-SCDMA", "移动 4G  TD-LTE",
                "联通 2G  GSM", "联通 沃3G  WCDMA", "联通 4G  TD-LTE", "电信 2G  CDMA",
                "电信 天翼3G  CDMA2000", "电信 4G  TD-LTE" };
        for (int i = 0; i < strs.length; i++) {
            if (strs[i].indexOf(s) != -1) {
                return mark;
            } else {
                mark = false;
            }
        }

        return mark;
    }

    public void showLocationEditor(EditableWindow locationEditor, final TextView vLocation) {

        if (locationEditor == null) {
            List<LinkedWheelSelectorItem> provinces = null;
            try {
                // If reading fails, the error is logged and provinces stays null, which is still
                // passed to the picker.
                provinces = parseProvincesXml();
            } catch (Exception e) {
                LogHelper.d(
                        "EditUserProfileActivity::showLocationEditor read provinces fail", e);
            }

            String selectlocation = editUserInfoContent.getString(R.string.selectlocation);
            locationEditor = EditableWindowHelper
                    .getLinkedWheelSelector2(editUserInfoContent.getActivity(), selectlocation, provinces,
                            new ReturnListener() {
                                @Override
                                public void onReturn(Object value) {
                                    String result = (String) value;

                                    // The selector's combined result string is stored verbatim as
                                    // the location.
                                    profile.setLocation(result);
                                    vLocation.setText(result);
                                }
                            });
        }

        locationEditor.show(editUserInfoContent.getActivity());
    }

    /**
     * Walks the pull-parser events once. The start of the document creates the list. Each province
     * start tag creates an item named by its name attribute, and each city start tag appends its
     * name to the current item's sub-items. The province end tag commits the item to the list, so
     * city tags are expected only inside a province element.
     */
    private List<LinkedWheelSelectorItem> parseProvincesXml() throws XmlPullParserException,
            IOException {
        List<LinkedWheelSelectorItem> items = null;
        LinkedWheelSelectorItem item = null;
        XmlPullParser parser = Xml.newPullParser(); // 由android.util.Xml创建一个XmlPullParser实例
        // Reads provinces.xml from the app assets, decoded as UTF-8.
        parser.setInput(editUserInfoContent.getActivity().getAssets().open("provinces.xml"),
                "utf-8"); // 设置输入流
        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    items = new ArrayList<LinkedWheelSelectorItem>();
                    break;
                case XmlPullParser.START_TAG:
                    if (parser.getName().equals("province")) {
                        item = new LinkedWheelSelectorItem();
                        item.setName(parser.getAttributeValue(null, "name"));
                    } else if (parser.getName().equals("city")) {
                        item.getSubItems().add(parser.getAttributeValue(null, "name"));
                    }
                    break;
                case XmlPullParser.END_TAG:
                    if (parser.getName().equals("province")) {
                        items.add(item);
                        item = null;
                    }
                    break;
            }
            // Advancing here for every event, handled or not, is what lets the loop reach
            // END_DOCUMENT.
            eventType = parser.next();
        }
        return items;
    }

}

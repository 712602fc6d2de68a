/*
 * Fills SkillActivity with skill categories and their items. A reply from URL_SKILL_CLASS becomes
 * one button per category in the activity's menu. The first button, and any button clicked later,
 * triggers a URL_SKILL_LIST request on a new SkillControl, whose reply replaces listItems.
 * Successful replies are cached per URL, with list replies keyed by skill_type, and any other
 * status falls back to that cache.
 */
package com.galdaria.epson.net.http;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.epson.android.smartprint.R;
import com.galdaria.epson.activity.setting.SkillActivity;
import com.galdaria.utils.Commons;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SkillControl extends BaseControl {

	@Override
	public void dataCallback(String url, JSONObject object, int status,
			String errorMsg) {
		super.dataCallback(url, object, status, errorMsg);

		// Status 2 (server error text) and status 0 both take the cache path. If nothing is
		// cached, getCache yields null and the method returns.
		if (status != 1) {
			if (url.equals(Commons.URL_SKILL_CLASS)) {
				object = getCache("skill_class");
			} else if (url.equals(Commons.URL_SKILL_LIST)) {
				// The key joins "skill_list" with this request's skill_type, so type "3" is read
				// from and written to "skill_list3".
				object = getCache("skill_list" + params.get("skill_type"));
			}
		} else {
			if (url.equals(Commons.URL_SKILL_CLASS)) {
				cache("skill_class", object);
			} else if (url.equals(Commons.URL_SKILL_LIST)) {
				cache("skill_list" + params.get("skill_type"), object);
			}
		}
		if (object == null) {
			return;
		}

		JSONObject datas = object.optJSONObject("datas");
		if (url.equals(Commons.URL_SKILL_CLASS)) {
			JSONArray skill_class_list = datas.optJSONArray("skill_class_list");
			addClass(skill_class_list);
		} else if (url.equals(Commons.URL_SKILL_LIST)) {
			JSONArray skill_list = datas.optJSONArray("skill_list");
			addList(skill_list);
		}
	}

	protected void addClass(JSONArray skill_class_list) {
		for (int i = 0; i < skill_class_list.length(); i++) {
			final JSONObject skillClass = skill_class_list.optJSONObject(i);
			final Button button = new Button((Activity) viewHandler);
			button.setText(skillClass.optString("sc_name"));
			button.setTag(skillClass.optString("sc_id"));
			button.setBackgroundResource(R.drawable.skill_class_bg);
			button.setOnClickListener(onClickListener);
			// Width wrap_content with weight 1 on every button splits the menu's width among all
			// the category buttons.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.FILL_PARENT);
			params.weight = 1;
			((SkillActivity) viewHandler).menu.addView(button, params);
			// Only the first category is selected and loaded up front, so the list shows content
			// before any click.
			if (i == 0) {
				button.setSelected(true);
				// A fresh control per list request keeps its own params, so its callback caches
				// under the skill_type that request sent.
				SkillControl control = new SkillControl();
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("skill_type", skillClass.optString("sc_id"));
				control.request(viewHandler, Commons.URL_SKILL_LIST, map);
			}
		}
	}

	public View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			String sc_id = view.getTag().toString();
			SkillControl control = new SkillControl();
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("skill_type", sc_id);
			control.request(viewHandler, Commons.URL_SKILL_LIST, map);

			view.setSelected(true);
			// Selection is exclusive: the clicked view is selected and every other menu child is
			// cleared.
			for (int i = 0; i < ((SkillActivity) viewHandler).menu
					.getChildCount(); i++) {
				View cView = ((SkillActivity) viewHandler).menu.getChildAt(i);
				if (cView != view) {
					cView.setSelected(false);
				}
			}
		}
	};

	/**
	 * Replaces the activity's list data with one map per item (title, description, skill_pic and
	 * wap_url), then tells the adapter to redraw.
	 */
	private void addList(JSONArray skill_list) {
		((SkillActivity) viewHandler).listItems.clear();
		for (int i = 0; i < skill_list.length(); i++) {
			JSONObject skill = skill_list.optJSONObject(i);
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("title", skill.optString("title"));
			map.put("description", skill.optString("description"));
			map.put("skill_pic", skill.optString("skill_pic"));
			map.put("wap_url", skill.optString("wap_url"));
			((SkillActivity) viewHandler).listItems.add(map);
		}
		((SkillActivity) viewHandler).adapter.notifyDataSetChanged();
	}

}

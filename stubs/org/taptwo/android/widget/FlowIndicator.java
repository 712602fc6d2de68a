/*
 * 替身（不是 ViewFlow 库）：org.taptwo.android.widget.FlowIndicator 的替代。
 * ViewFlow 的页码指示器：ViewFlow 在设置时和每次换页后通知它。
 */
package org.taptwo.android.widget;

import android.view.View;

public interface FlowIndicator {
	void setViewFlow(ViewFlow view);

	void onSwitched(View view, int position);
}

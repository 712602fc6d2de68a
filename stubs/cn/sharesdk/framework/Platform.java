/*
 * 替身（不是 ShareSDK）：cn.sharesdk.framework.Platform 的替代，只有应用用到的成员。
 * 一个分享平台（id）与它的分享参数 ShareParams。
 */
package cn.sharesdk.framework;

public class Platform {
	private final int id;

	public Platform(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public static class ShareParams {
		private String title;
		private String text;

		public void setTitle(String title) {
			this.title = title;
		}

		public String getTitle() {
			return title;
		}

		public void setText(String text) {
			this.text = text;
		}

		public String getText() {
			return text;
		}
	}
}

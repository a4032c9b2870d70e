package me.dm7.barcodescanner.core;

public final class R {
	private R() {
	}
	
	public static final class color {
		public static final int viewfinder_border = 2131100125;
		public static final int viewfinder_laser = 2131100127;
		public static final int viewfinder_mask = 2131100128;
		
		private color() {
		}
	}
	
	public static final class id {
		public static final int camera_preview = 2131296520;
		public static final int view_finder_view = 2131299394;
		
		private id() {
		}
	}
	
	public static final class integer {
		public static final int viewfinder_border_length = 2131361823;
		public static final int viewfinder_border_width = 2131361824;
		
		private integer() {
		}
	}
	
	public static final class layout {
		public static final int merge_camera_preview_view_finder = 2131493405;
		
		private layout() {
		}
	}
	
}

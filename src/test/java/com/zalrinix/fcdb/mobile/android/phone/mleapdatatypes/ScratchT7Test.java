package com.zalrinix.fcdb.mobile.android.phone.mleapdatatypes;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.zalrinix.fcdb.mobile.android.phone.application.BaseActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import screens.ScreenHost;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = DeviceSpinnerShadow.class)
public class ScratchT7Test {
	static void dump(View v, String ind, StringBuilder sb) {
		sb.append(ind).append(v.getClass().getSimpleName()).append(" id=").append(v.getId()).append(" vis=").append(v.getVisibility());
		if (v instanceof TextView) sb.append(" text='").append(((TextView) v).getText()).append("'");
		sb.append(" tag=").append(v.getTag() instanceof java.util.Map ? ((java.util.Map) v.getTag()).keySet() : v.getTag()).append('\n');
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), ind + "  ", sb);
	}
	@Test
	public void scratch() {
		String id = System.getProperty("scr", "RRGRP01");
		try { org.robolectric.shadows.ShadowLog.stream = new java.io.PrintStream(new java.io.FileOutputStream("/tmp/scratch/" + id + ".log")); } catch (Exception e) { throw new RuntimeException(e); }
		BaseActivity a = ScreenHost.open(id);
		StringBuilder sb = new StringBuilder();
		dump(a.getContentLayout(), "", sb);
		sb.append("props=").append(a.getProperties()).append('\n');
		try { java.nio.file.Files.write(java.nio.file.Paths.get("/tmp/scratch/" + id + ".txt"), sb.toString().getBytes()); } catch (Exception e) { throw new RuntimeException(e); }
	}
}

package com.ixvivan.ganylqx.sql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MySqlTest {

	@Test
	public void savedMessagesComeBackInOrderOfSaving() {
		assertTrue(new MySql(RuntimeEnvironment.getApplication()).saveMsg("第一条"));
		assertTrue(new MySql(RuntimeEnvironment.getApplication()).saveMsg("second"));
		assertEquals(Arrays.asList("第一条", "second"),
				new MySql(RuntimeEnvironment.getApplication()).getMsg());
	}
}

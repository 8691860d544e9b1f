/*
 * Tests an update action that rewrites two XML files under a product's etc directory. Each test
 * writes sample files into a temporary product folder, runs phases on the action and reads the
 * files back. write also sets the product field that action() passes into the context, so files
 * must be written before action() is called. The checks cover commitcount going from 2000 to 5000,
 * each expected table listed once, a repeated prepareInstall changing nothing, uninstall leaving
 * files alone, and a missing file failing the phase.
 */
package com.ibm.wsam.update.action.javaaction.custom.setdatatrimxml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.wsam.update.action.javaaction.api.ActionContext;
import com.ibm.wsam.update.exception.UpdateException;
import com.ibm.wsam.update.service.UpdateContext;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SetDatatrimXmlTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File product;

	private File write(String name, String... lines) throws Exception
	{
		// Every call sets the same product path, which action() later uses as the product
		// directory.
		product = new File(tmp.getRoot(), "product");
		File file = new File(product, "etc" + File.separator + name);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), Arrays.asList(lines), StandardCharsets.UTF_8);
		return file;
	}

	private List<String> read(File file) throws Exception
	{
		return Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
	}

	private SetDatatrimXml action()
	{
		SetDatatrimXml action = new SetDatatrimXml();
		action.setActionContext(new ActionContext(new UpdateContext(product)));
		return action;
	}

	private File single() throws Exception
	{
		return write("deletesingletable.xml", "<tableinfo>", "  <commitcount>2000</commitcount>",
				"  <table>", "    <name>gc_data</name>", "  </table>", "</tableinfo>");
	}

	private File related() throws Exception
	{
		return write("deleterelatedtables.xml", "<tableinfo>", "  <commitcount>2000</commitcount>",
				"  <table>", "    <columnname>start_time</columnname>",
				"    <relatedtables>", "      <columnname>starttime</columnname>", "    </relatedtables>",
				"  </table>", "</tableinfo>");
	}

	@Test
	public void applyingTheUpdateRewritesBothFilesOnce() throws Exception
	{
		File single = single();
		File related = related();
		// Each action() call builds a new instance, so nothing kept in one instance reaches the
		// next phase.
		action().prepareInstall();
		action().install();

		List<String> lines = read(single);
		assertTrue(lines.contains("  <commitcount>5000</commitcount>"));
		for (String table : new String[] {"request", "volumestat", "gc_data", "memory_data",
				"portalstats", "portaloverview", "trap_history"}){
			// A count of exactly one means gc_data, already in the sample, is not listed a second
			// time.
			assertEquals(table, 1, Collections.frequency(lines, "    <name>" + table + "</name>"));
		}
		assertEquals("</tableinfo>", lines.get(lines.size() - 1));

		lines = read(related);
		assertTrue(lines.contains("  <commitcount>5000</commitcount>"));
		assertTrue(lines.contains("    <columnname>request_id</columnname>"));
		assertTrue(lines.contains("      <columnname>requestid</columnname>"));
		assertTrue(lines.contains("        <name>imsevents</name>"));
		for (String table : new String[] {"trap_thread_dump", "trap_method_detail", "trap_stack_trace"}){
			assertTrue(table, lines.contains("      <name>" + table + "</name>"));
		}
		assertEquals("</tableinfo>", lines.get(lines.size() - 1));

		// These snapshots are taken after install; the second prepareInstall must leave both files
		// identical to them.
		List<String> singleOnce = read(single);
		List<String> relatedOnce = read(related);
		action().prepareInstall();
		assertEquals(singleOnce, read(single));
		assertEquals(relatedOnce, read(related));
	}

	@Test
	public void guardsMatchWholeTableNamesAndOnlyCommitcount2000Changes() throws Exception
	{
		// old_request and request_id contain request only inside longer words, yet request is
		// still expected to be added. The count of 3000 must stay, since only 2000 is raised.
		File single = write("deletesingletable.xml", "<tableinfo>", "  <commitcount>3000</commitcount>",
				"    <name>old_request</name>", "    <idcolumn>request_id</idcolumn>", "</tableinfo>");
		// The related file is needed too, or the phase throws, as the last test shows.
		related();
		action().prepareInstall();

		List<String> lines = read(single);
		assertTrue(lines.contains("    <name>request</name>"));
		assertTrue(lines.contains("  <commitcount>3000</commitcount>"));
		assertFalse(lines.contains("  <commitcount>5000</commitcount>"));
	}

	@Test
	public void takingTheUpdateOffLeavesBothFilesAsTheyAre() throws Exception
	{
		File single = single();
		File related = related();
		List<String> singleBefore = read(single);
		List<String> relatedBefore = read(related);
		action().prepareUninstall();
		action().uninstall();
		assertEquals(singleBefore, read(single));
		assertEquals(relatedBefore, read(related));
	}

	@Test(expected = UpdateException.class)
	public void aMissingFileFailsThePhase() throws Exception
	{
		// Only the single-table file exists, so prepareInstall must throw UpdateException for the
		// related one.
		single();
		action().prepareInstall();
	}
}

/*
 * Updates two XML configuration files under etc during installation by editing them as lists of
 * text lines rather than parsing them as XML. prepareInstall does all the work. For each file it
 * gets a handle from the file service, copies every line before the closing tableinfo line, and
 * applies in-place text substitutions. It then appends fixed table blocks for any names the
 * original text lacks, re-adds the closing line and writes the result back. The second file is
 * handled only after the first has been written, and prepareUninstall only passes the same two
 * paths to the file service.
 */
package com.ibm.wsam.update.action.javaaction.custom.setdatatrimxml;

import com.ibm.wsam.update.action.javaaction.api.ActionBean;
import com.ibm.wsam.update.action.javaaction.custom.utils.TextFile;
import com.ibm.wsam.update.exception.UpdateException;
import com.ibm.wsam.update.service.UpdateContext;
import com.ibm.wsam.update.service.UpdateFileService;
import com.ibm.wsam.update.utils.TokenFinder;

import java.io.File;
import java.util.ArrayList;

/**
 * Of the six lifecycle methods here, only prepareInstall and prepareUninstall contain statements.
 */
public class SetDatatrimXml extends ActionBean
{	
	public void prepareInstall()
	throws UpdateException
	{
		UpdateContext updateContext = getActionContext().getUpdateContext();
		UpdateFileService fs = updateContext.getFileService();
		
		// The path is built with File.separator, so it becomes etc/deletesingletable.xml or
		// etc\deletesingletable.xml depending on the platform. The object returned by
		// prepareFileForUpdate is what TextFile reads from and later writes to.
		TextFile deletesingletable = new TextFile(fs.prepareFileForUpdate("etc"+File.separator+"deletesingletable.xml"));
       ArrayList<String> oldLines = deletesingletable.readLines();
       ArrayList<String> newLines = new ArrayList<String>();
       // indexOf compares whole lines with equals, so the closing tag must stand alone on its line
       // with no indentation or trailing text. If no such line exists the result is -1, the copy
       // loop runs zero times, and the get call after the appended blocks throws
       // IndexOutOfBoundsException before anything is written.
       int closingLine = oldLines.indexOf("</tableinfo>");
       
       // Copies only the lines before the first closing tag. The closing line itself is re-added
       // at the end, and any lines after it are not written back.
       for (int i=0; i < closingLine; i++){
    	   String str = oldLines.get(i);
    	   // The test is a substring match, but the replacement swaps the whole line. For example
    	   // "<commitcount>2000</commitcount> <!-- x -->" becomes exactly two spaces plus
    	   // <commitcount>5000</commitcount>, losing the trailing text, while a value such as 3000
    	   // is left unchanged.
    	   if(str.indexOf("<commitcount>2000</commitcount>")!=-1){
    		   str = "  <commitcount>5000</commitcount>";
    	   }
    	   newLines.add(str);
       }
       
       // Each presence check runs TokenFinder.isTokenAvailable on oldLines, the file as read, not
       // on newLines, so a block appended here never influences a later check. This block and the
       // six after it follow the same pattern and are appended in fixed order just before the
       // closing line.
       if(!TokenFinder.isTokenAvailable("request", oldLines, true)){
      	   newLines.add("  <table>");
    	   newLines.add("    <name>request</name>");
    	   newLines.add("    <daystokeep>7</daystokeep>");
    	   newLines.add("    <!-- timestamp column name -->");
    	   newLines.add("    <columnname>end_time</columnname>");
    	   newLines.add("    <!-- The format of startdate and enddate is mm/dd/yy hh:mm:ss. -->");
    	   newLines.add("    <startdate></startdate>");
    	   newLines.add("    <enddate></enddate>");
    	   newLines.add("    <!-- If a user would like to trim data based on appserver, then use adminserver and appserver elements -->");
    	   newLines.add("    <adminserver></adminserver>");
    	   newLines.add("    <appserver></appserver>");
    	   // Only the request block carries an idcolumn; the other blocks in this file give a
    	   // timestamp column and serverid but no id column.
    	   newLines.add("    <idcolumn>request_id</idcolumn>");
    	   newLines.add("    <serverid>probeid</serverid>");
    	   newLines.add("    <delayinterval>5</delayinterval>");
    	   newLines.add("  </table>");
       }
       
       if(!TokenFinder.isTokenAvailable("volumestat", oldLines, true)){
      	   newLines.add("  <table>");
    	   newLines.add("    <name>volumestat</name>");
    	   newLines.add("    <daystokeep>7</daystokeep>");
    	   newLines.add("    <!-- timestamp column name -->");
    	   // volumestat, gc_data and memory_data use current_time as the timestamp column, whereas
    	   // the two portal tables below use currenttime without the underscore.
    	   newLines.add("    <columnname>current_time</columnname>");
    	   newLines.add("    <!-- The format of startdate and enddate is mm/dd/yy hh:mm:ss. -->");
    	   newLines.add("    <startdate></startdate>");
    	   newLines.add("    <enddate></enddate>");
    	   newLines.add("    <!-- If a user would like to trim data based on appserver, then use adminserver and appserver elements -->");
    	   newLines.add("    <adminserver></adminserver>");
    	   newLines.add("    <appserver></appserver>");
    	   newLines.add("    <serverid>probeid</serverid>");
    	   newLines.add("    <delayinterval>5</delayinterval>");
    	   newLines.add("  </table>");
       }
       
       if(!TokenFinder.isTokenAvailable("gc_data", oldLines, true)){
    	   newLines.add("  <table>");
    	   newLines.add("    <name>gc_data</name>");
    	   newLines.add("    <daystokeep>7</daystokeep>");
    	   newLines.add("    <!-- timestamp column name -->");
    	   newLines.add("    <columnname>current_time</columnname>");
    	   newLines.add("    <!-- The format of startdate and enddate is mm/dd/yy hh:mm:ss. -->");
    	   newLines.add("    <startdate></startdate>");
    	   newLines.add("    <enddate></enddate>");
    	   newLines.add("    <!-- If a user would like to trim data based on appserver, then use adminserver and appserver elements -->");
    	   newLines.add("    <adminserver></adminserver>");
    	   newLines.add("    <appserver></appserver>");
    	   newLines.add("    <serverid>probeid</serverid>");
    	   newLines.add("    <delayinterval>5</delayinterval>");
    	   newLines.add("  </table>");
       }
       
       if(!TokenFinder.isTokenAvailable("memory_data", oldLines, true)){
    	   newLines.add("  <table>");
    	   newLines.add("    <name>memory_data</name>");
    	   newLines.add("    <daystokeep>7</daystokeep>");
    	   newLines.add("    <!-- timestamp column name -->");
    	   newLines.add("    <columnname>current_time</columnname>");
    	   newLines.add("    <!-- The format of startdate and enddate is mm/dd/yy hh:mm:ss. -->");
    	   newLines.add("    <startdate></startdate>");
    	   newLines.add("    <enddate></enddate>");
    	   newLines.add("    <!-- If a user would like to trim data based on appserver, then use adminserver and appserver elements -->");
    	   newLines.add("    <adminserver></adminserver>");
    	   newLines.add("    <appserver></appserver>");
    	   newLines.add("    <serverid>probeid</serverid>");
    	   newLines.add("    <delayinterval>5</delayinterval>");
    	   newLines.add("  </table>");
       }
       
       if(!TokenFinder.isTokenAvailable("portalstats", oldLines, true)){
    	   newLines.add("  <table>");
    	   newLines.add("    <name>portalstats</name>");
    	   newLines.add("    <daystokeep>7</daystokeep>");
    	   newLines.add("    <!-- timestamp column name -->");
    	   newLines.add("    <columnname>currenttime</columnname>");
    	   newLines.add("    <!-- The format of startdate and enddate is mm/dd/yy hh:mm:ss. -->");
    	   newLines.add("    <startdate></startdate>");
    	   newLines.add("    <enddate></enddate>");
    	   newLines.add("    <!-- If a user would like to trim data based on appserver, then use adminserver and appserver elements -->");
    	   newLines.add("    <adminserver></adminserver>");
    	   newLines.add("    <appserver></appserver>");
    	   newLines.add("    <serverid>probeid</serverid>");
    	   newLines.add("    <delayinterval>5</delayinterval>");
    	   newLines.add("  </table>");
       }
       
       if(!TokenFinder.isTokenAvailable("portaloverview", oldLines, true)){
    	   newLines.add("  <table>");
    	   newLines.add("    <name>portaloverview</name>");
    	   newLines.add("    <daystokeep>7</daystokeep>");
    	   newLines.add("    <!-- timestamp column name -->");
    	   newLines.add("    <columnname>currenttime</columnname>");
    	   newLines.add("    <!-- The format of startdate and enddate is mm/dd/yy hh:mm:ss. -->");
    	   newLines.add("    <startdate></startdate>");
    	   newLines.add("    <enddate></enddate>");
    	   newLines.add("    <!-- If a user would like to trim data based on appserver, then use adminserver and appserver elements -->");
    	   newLines.add("    <adminserver></adminserver>");
    	   newLines.add("    <appserver></appserver>");
    	   newLines.add("    <serverid>probeid</serverid>");
    	   newLines.add("    <delayinterval>5</delayinterval>");
    	   newLines.add("  </table>");
       }
       
       if(!TokenFinder.isTokenAvailable("trap_history", oldLines, true)){
    	   newLines.add("  <table>");
    	   newLines.add("    <name>trap_history</name>");
    	   newLines.add("    <daystokeep>7</daystokeep>");
    	   newLines.add("    <!-- timestamp column name -->");
    	   newLines.add("    <columnname>fire_time</columnname>");
    	   newLines.add("    <!-- The format of startdate and enddate is mm/dd/yy hh:mm:ss. -->");
    	   newLines.add("    <startdate></startdate>");
    	   newLines.add("    <enddate></enddate>");
    	   newLines.add("    <!-- If a user would like to trim data based on appserver, then use adminserver and appserver elements -->");
    	   newLines.add("    <adminserver></adminserver>");
    	   newLines.add("    <appserver></appserver>");
    	   // Every other block in this file sets serverid to probeid, but trap_history uses
    	   // probe_id.
    	   newLines.add("    <serverid>probe_id</serverid>");
    	   newLines.add("    <delayinterval>5</delayinterval>");
    	   newLines.add("  </table>");
       }
       
       // Restores the original closing line as the last entry, so every appended table sits inside
       // the root element.
       newLines.add(oldLines.get(closingLine));
       deletesingletable.writeLines(newLines);
       // Both lists are emptied here, and the same variables are then rebound to the second file's
       // content.
       oldLines.clear();
       newLines.clear();
       
       // The second file goes through the same read, copy, append and write sequence, with extra
       // token rewriting on each copied line.
       TextFile deleterelatedtables = new TextFile(fs.prepareFileForUpdate("etc"+File.separator+"deleterelatedtables.xml"));
       oldLines = deleterelatedtables.readLines();
       newLines = new ArrayList<String>();
       // Recomputed for the second file's own layout; the same whole-line match rule and the same
       // failure on a missing closing line apply.
       closingLine = oldLines.indexOf("</tableinfo>");
       
       for (int i=0; i < closingLine; i++){
    	   String str = oldLines.get(i);
    	   // Each copied line is passed through TokenFinder.replaceToken with starttime to
    	   // requestid, then start_time to request_id. Both steps run before the commitcount
    	   // check, so that check sees the rewritten text.
    	   str = TokenFinder.replaceToken(str, "starttime", "requestid");
    	   str = TokenFinder.replaceToken(str, "start_time", "request_id");
    	   if(str.indexOf("<commitcount>2000</commitcount>")!=-1){
    		   str = "  <commitcount>5000</commitcount>";
    	   }
    	   newLines.add(str);
       }
       
       // In this file each check keys on the related table name, not the parent. Each block
       // defines a parent table (request or trap_history) and lists the checked name inside
       // relatedtables. A file that already names trap_history can therefore still receive up to
       // three more trap_history blocks, one per missing related table.
       if(!TokenFinder.isTokenAvailable("imsevents", oldLines, true)){
    	   newLines.add("  <table>");
    	   newLines.add("      <name>request</name>");
    	   newLines.add("      <daystokeep>7</daystokeep>");
    	   newLines.add("      <!-- timestamp column name -->");
    	   newLines.add("      <columnname>end_time</columnname>");
    	   newLines.add("      <!-- The format of startdate and enddate is mm/dd/yy hh:mm:ss. -->");
    	   newLines.add("      <startdate></startdate>");
    	   newLines.add("      <enddate></enddate>");
    	   newLines.add("      <!-- If a user would like to trim data based on appserver, then use adminserver and appserver elements -->");
    	   newLines.add("      <adminserver></adminserver>");
    	   newLines.add("      <appserver></appserver>");
    	   newLines.add("      <idcolumn>request_id</idcolumn>");
    	   // The delay interval in this file is 15, against 5 in the single-table file. This line
    	   // is indented with two spaces and a tab, unlike its neighbours.
    	   newLines.add("  \t<delayinterval>15</delayinterval>");
    	   newLines.add("      <relatedtables>");
    	   newLines.add("        <name>imsevents</name>");
    	   // The request parent is linked to imsevents through the requestid column, while its own
    	   // idcolumn is request_id. These are the same two names the token rewrites above
    	   // produce.
    	   newLines.add("        <columnname>requestid</columnname>");
    	   newLines.add("      </relatedtables>");
    	   newLines.add("    </table>");
       }
       
       if(!TokenFinder.isTokenAvailable("trap_thread_dump", oldLines, true)){
    	   newLines.add("  <table>");
    	   newLines.add("    <name>trap_history</name>");
    	   newLines.add("    <daystokeep>7</daystokeep>");
    	   newLines.add("    <!-- timestamp column name -->");
    	   newLines.add("    <columnname>fire_time</columnname>");
    	   newLines.add("    <!-- The format of startdate and enddate is mm/dd/yy hh:mm:ss. -->");
    	   newLines.add("    <startdate></startdate>");
    	   newLines.add("    <enddate></enddate>");
    	   newLines.add("    <!-- If a user would like to trim data based on appserver, then use adminserver and appserver elements -->");
    	   newLines.add("    <adminserver></adminserver>");
    	   newLines.add("    <appserver></appserver>");
    	   // The trap_history parent is keyed by id, and each of its three related tables refers
    	   // back through th_id.
    	   newLines.add("    <idcolumn>id</idcolumn>");
    	   newLines.add("    <delayinterval>15</delayinterval>");
    	   newLines.add("    <relatedtables>");
    	   newLines.add("      <name>trap_thread_dump</name>");
    	   newLines.add("      <columnname>th_id</columnname>");
    	   newLines.add("    </relatedtables>");
    	   newLines.add("  </table>");
       }
       
       if(!TokenFinder.isTokenAvailable("trap_method_detail", oldLines, true)){
    	   newLines.add("  <table>");
    	   newLines.add("    <name>trap_history</name>");
    	   newLines.add("    <daystokeep>7</daystokeep>");
    	   newLines.add("    <!-- timestamp column name -->");
    	   newLines.add("    <columnname>fire_time</columnname>");
    	   newLines.add("    <!-- The format of startdate and enddate is mm/dd/yy hh:mm:ss. -->");
    	   newLines.add("    <startdate></startdate>");
    	   newLines.add("    <enddate></enddate>");
    	   newLines.add("    <!-- If a user would like to trim data based on appserver, then use adminserver and appserver elements -->");
    	   newLines.add("    <adminserver></adminserver>");
    	   newLines.add("    <appserver></appserver>");
    	   newLines.add("    <idcolumn>id</idcolumn>");
    	   newLines.add("    <delayinterval>15</delayinterval>");
    	   newLines.add("    <relatedtables>");
    	   newLines.add("      <name>trap_method_detail</name>");
    	   newLines.add("      <columnname>th_id</columnname>");
    	   newLines.add("    </relatedtables>");
    	   newLines.add("  </table>");
       }
       
       if(!TokenFinder.isTokenAvailable("trap_stack_trace", oldLines, true)){
    	   newLines.add("  <table>");
    	   newLines.add("    <name>trap_history</name>");
    	   newLines.add("    <daystokeep>7</daystokeep>");
    	   newLines.add("    <!-- timestamp column name -->");
    	   newLines.add("    <columnname>fire_time</columnname>");
    	   newLines.add("    <!-- The format of startdate and enddate is mm/dd/yy hh:mm:ss. -->");
    	   newLines.add("    <startdate></startdate>");
    	   newLines.add("    <enddate></enddate>");
    	   newLines.add("    <!-- If a user would like to trim data based on appserver, then use adminserver and appserver elements -->");
    	   newLines.add("    <adminserver></adminserver>");
    	   newLines.add("    <appserver></appserver>");
    	   newLines.add("    <idcolumn>id</idcolumn>");
    	   newLines.add("    <delayinterval>15</delayinterval>");
    	   newLines.add("    <relatedtables>");
    	   newLines.add("      <name>trap_stack_trace</name>");
    	   newLines.add("      <columnname>th_id</columnname>");
    	   newLines.add("    </relatedtables>");
    	   newLines.add("  </table>");
       }
       
       // As in the first file, the closing line is appended last and the whole list is then handed
       // to writeLines.
       newLines.add(oldLines.get(closingLine));
       deleterelatedtables.writeLines(newLines);
	}

	/**
	 * No statements; every file edit of this action happens in prepareInstall.
	 */
	public void install()
	throws UpdateException
	{
	}
	
	/**
	 * No statements, so this class undoes none of the edits made in prepareInstall.
	 */
	public void rollbackInstall()
	throws UpdateException
	{
	}
	
    public void prepareUninstall()
    throws UpdateException
	{
        // Looks up the same file service as prepareInstall.
        UpdateContext updateContext = getActionContext().getUpdateContext();
        UpdateFileService fs = updateContext.getFileService();
        // Passes the same two paths as prepareInstall to prepareFileForUpdate and discards the
        // returned values; no lines are read, changed or written here.
        fs.prepareFileForUpdate("etc"+File.separator+"deletesingletable.xml");
        fs.prepareFileForUpdate("etc"+File.separator+"deleterelatedtables.xml");
	}
		
	/**
	 * No statements; the two files are left as prepareUninstall left them.
	 */
	public void uninstall()
	throws UpdateException
	{
	}
	
	/**
	 * No statements either.
	 */
	public void rollbackUninstall()
	throws UpdateException
	{
	}
}

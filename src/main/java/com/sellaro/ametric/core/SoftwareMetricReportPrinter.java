/*
 * Fills an HTML report template from the ReportDescription built by SoftwareMetricManager. The
 * public fields and the date, deeper_path and stack_size methods hold the values the template
 * prints. FOR_ANALYZED_FILES walks each analysed runnable and each C file stored for it, sets the
 * fields for that pair and prints the template body once per file. IF_EXIST prints its body only
 * when the current C file exists on disk.
 */
package com.sellaro.ametric.core;

import com.sellaro.ametric.core.SoftwareMetricManager.ReportDescription;
import com.geensys.ab.common.io.TemplatePrinterWithUserCode;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.Iterator;

public class SoftwareMetricReportPrinter extends TemplatePrinterWithUserCode {

	private ReportDescription reportDescription;

	/**
	 * Report file path, the same one given to the base printer.
	 */
	public String file;
	public String  top_level_component;
	public String project;
	public String implementation;
	public String runnable;
	public String runnable_shortname;
	public String symbol;
	public String cfile_name;
	public String cfile_path;

	/**
	 * A String so that the null path count of a missing file can be carried as null.
	 */
	public String nb_paths;
	public long longer_path;
	public long shorter_path;
	public double average_size;
	public String deeper_path;
	public double standard_deviation;
	public long stack_size;

	/**
	 * Template Printer for software metric reports
	 * 
	 * @param reportDescription
	 * @throws IOException
	 */
	public SoftwareMetricReportPrinter(ReportDescription reportDescription) throws IOException {
		super(reportDescription.getFilePath());
		this.file = reportDescription.getFilePath();
		this.reportDescription = reportDescription;
		this.top_level_component = reportDescription.getTopLevelComponent();
	}

	/**
	 * Account name of the user running the workbench, read once when the printer is created.
	 */
	public String author = System.getProperty("user.name");
	public Date date(){
		return new Date();
	}

	/**
	 * Always returns placeholder text, as stack_size() does; the stack_size field carries the
	 * measured value.
	 */
	public String deeper_path(){
		return "Not Yet Implemented";
	}

	public String stack_size(){
		return "Not Yet Implemented";
	}

	public void FOR_ANALYZED_FILES() {
		Iterator<ReportDescription.AnalyzedObject> analyzedObjectIterator = reportDescription.getAnalyzedObjectList().iterator();
		ReportDescription.AnalyzedObject analyzedObject;
		Iterator<ReportDescription.AnalyzedObject.FileDescription> fileIterator;
		ReportDescription.AnalyzedObject.FileDescription fileDescription;
		ReportDescription.AnalyzedObject.StaticAnalysisResult staticAnalysisResult;

		// Iterates on AnalysedObjects
		while(analyzedObjectIterator.hasNext()) {
			analyzedObject = analyzedObjectIterator.next();

			// Sets attributes for each AnalyzedObject
			this.project = analyzedObject.getProjectName();
			this.implementation = analyzedObject.getImplementationName();
			this.runnable = analyzedObject.getRunnableName();
			this.runnable_shortname = analyzedObject.getRunnableShortname();
			this.symbol = analyzedObject.getRunnableSymbol();

			// Iterates on C FIles from each AnalyzedObject
			fileIterator = analyzedObject.getReportContent().keySet().iterator();
			while(fileIterator.hasNext()) {
				fileDescription = fileIterator.next();
				staticAnalysisResult = analyzedObject.getReportContent().get(fileDescription);

				// Sets attributes for each CFile
				this.cfile_name = fileDescription.getCfileName();
				this.cfile_path = fileDescription.getCfilePath();
				if(staticAnalysisResult.getNumberOfPaths() != null) {
					this.nb_paths = staticAnalysisResult.getNumberOfPaths().toString();
				} else {
					this.nb_paths = null;
				}
				this.longer_path = staticAnalysisResult.getLongerPath();
				// Rounds to two decimals, with exact halves going to the even neighbour: 0.125
				// becomes 12.5, rint gives 12, so the result is 0.12, while 3.14159 gives 3.14.
				this.average_size= Math.rint(staticAnalysisResult.getAverageSize() * 100) / 100;
				this.shorter_path= staticAnalysisResult.getShorterPath();
				this.deeper_path= "Not Yet Implemented";
				this.standard_deviation= Math.rint(staticAnalysisResult.getStandardDeviation() * 100) / 100;
				this.stack_size= staticAnalysisResult.getStackSize();

				this.printTemplate(); // Prints result for each distinct C File and before to react on next loop or IF
			}
		}
	}

	public void IF_EXIST() {
		// Relies on the cfile_path set by the enclosing FOR_ANALYZED_FILES pass for the file being
		// printed.
		if((new File(this.cfile_path)).exists()) {
			this.printTemplate();
		} else {
			this.print("File does not exist");
		}
	}

}

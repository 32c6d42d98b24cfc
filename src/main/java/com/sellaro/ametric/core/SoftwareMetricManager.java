/*
 * Runs a background workspace job that computes control-flow metrics for the C code behind a
 * selected model element and writes them to an HTML report. generate first turns the selection (a
 * composition, atomic component, runnable or implementation) into a map from implementations to
 * their runnables, and cancels with an information dialog when nothing usable is found. For each
 * runnable it picks the C files tied to it through the implementation's first code descriptor,
 * parses each file, and records path counts, path lengths and stack size in nested
 * ReportDescription objects. The filled ReportDescription is then passed to
 * SoftwareMetricReportPrinter, and the resulting file is opened in an editor.
 */
package com.sellaro.ametric.core;

import autosar3x.commonstructure.implementation.Code;
import autosar3x.genericstructure.commonpatterns.inlinetextmodel.inlines.Xfile;
import autosar3x.genericstructure.infrastructure.identifiable.Identifiable;
import autosar3x.swcomponent.components.AtomicSoftwareComponentType;
import autosar3x.swcomponent.composition.CompositionType;
import autosar3x.swcomponent.swcimplementation.SwcImplementation;
import autosar3x.swcomponent.swcinternalbehavior.InternalBehavior;
import autosar3x.swcomponent.swcinternalbehavior.RunnableEntity;

import com.sellaro.ametric.Activator;
import com.sellaro.ametric.SystemUtil;
import com.geensoft.cdt.analysis.ExecutionPath;
import com.geensoft.cdt.analysis.ExecutionPaths;
import com.geensoft.cdt.analysis.ExecutionPathsBuilder;
import com.geensoft.cdt.transformer.CTransformer;
import com.geensoft.cdt.util.StackWeighter;
import com.geensys.ab.common.PlatformLogUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.cdt.core.dom.ast.IASTFunctionDefinition;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.WorkspaceJob;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.emf.common.util.EList;

import util.autosar30.ModelAnalysis;
import util.common.FileManagement;

/**
 * Provides the basic framework for static analysis generation
 *
 */
public class SoftwareMetricManager extends WorkspaceJob {

    /**
     * Element the user selected; its short name also names the report and its title.
     */
    private Identifiable topLevelObject;
    /**
     * Project whose files are analysed; xfile paths are resolved against it, and the report is
     * written in its Src_C folder.
     */
    private IProject project;

    /**
     * Software metric report datastructure
     *
     */
    public class ReportDescription
    {

        /**
         * Absolute file system path of the report HTML file, built in generate.
         */
        private String filePath;
        private String topLevelComponent;
        /**
         * One entry per implementation/runnable pair, in the order generate visits them.
         */
        private List <AnalyzedObject> analyzedObjectList;

        public ReportDescription(String filePath,String topLevelComponent)
        {
            this.filePath = filePath;
            this.topLevelComponent = topLevelComponent;
            analyzedObjectList = new ArrayList<AnalyzedObject>();
        }

        public String getTopLevelComponent()
        {
            return topLevelComponent;
        }

        /**
         * Example: a filePath ending in /Src_C/StaticAnalysis_Engine.html gives
         * StaticAnalysis_Engine.html.
         */
        public String getFileName()
        {
            return new Path(filePath).lastSegment();
        }

        public String getFilePath()
        {
            return filePath;
        }

        public List<AnalyzedObject> getAnalyzedObjectList()
        {
            return analyzedObjectList;
        }

        /**
         * AnalyzedObject and its inner classes are non-static, so instances are made through an
         * enclosing instance (mainReport.new AnalyzedObject(), result.new FileDescription());
         * SoftwareMetricManager writes their private fields directly, which Java allows inside one
         * top-level class, so there are no setters.
         */
        public class AnalyzedObject
        {
            private String projectName;
            private String implementationName;
            private String runnableName;
            private String runnableShortname;
            private String runnableSymbol;
            /**
             * FileDescription does not override equals or hashCode, so each put adds a new entry
             * even for a repeated path, and iteration follows HashMap order, not xfile order.
             */
            private Map<FileDescription,StaticAnalysisResult> reportContent;

            public AnalyzedObject()
            {
                reportContent = new HashMap<FileDescription,StaticAnalysisResult>();
            }

            public Map<FileDescription,StaticAnalysisResult> getReportContent()
            {
                return reportContent;
            }

            public String getProjectName()
            {
                return projectName;
            }

            public String getImplementationName()
            {
                return implementationName;
            }

            public String getRunnableName()
            {
                return runnableName;
            }

            public String getRunnableShortname()
            {
                return runnableShortname;
            }

            public String getRunnableSymbol()
            {
                return runnableSymbol;
            }

            /**
             * Name and absolute path of one analysed C file, set by filesAnalysis even when the
             * file is missing on disk.
             */
            public class FileDescription
            {
                private String cfileName;
                private String cfilePath;

                public String getCfileName()
                {
                    return cfileName;
                }

                public String getCfilePath()
                {
                    return cfilePath;
                }
            }

            /**
             * Metrics for one runnable's function in one C file; when the file does not exist
             * every number stays zero and numberOfPaths stays null, which the printer passes on as
             * a null path count.
             */
            public class StaticAnalysisResult
            {
                private long longerPath;
                private long shorterPath;
                private double averageSize;
                private double standardDeviation;
                private long stackSize;
                /**
                 * Holds the exact path count from ExecutionPaths.exactSize; it is left null until
                 * an analysis of the file succeeds.
                 */
                private BigInteger numberOfPaths;

                public StaticAnalysisResult()
                {
                    longerPath = 0;
                    shorterPath = 0;
                    averageSize = 0.0;
                }

                public long getLongerPath()
                {
                    return longerPath;
                }

                public long getShorterPath()
                {
                    return shorterPath;
                }

                public double getAverageSize()
                {
                    return averageSize;
                }

                public BigInteger getNumberOfPaths()
                {
                    return numberOfPaths;
                }

                public double getStandardDeviation()
                {
                    return standardDeviation;
                }

                public long getStackSize()
                {
                    return stackSize;
                }
            }
        }
    }

    /**
     * The name passed to super is the job name shown while the job runs.
     */
    public SoftwareMetricManager(IProject _project, Identifiable _topLevelObject) {
        super("Static Analysis management");
        project = _project;
        topLevelObject = _topLevelObject;
    }

    /**
     * The code that is executed when the class is launched
     */
    @Override
    public IStatus runInWorkspace(IProgressMonitor monitor) throws CoreException {
        // The work lives in generate, which is public, so the analysis can also be run outside the
        // job.
        return generate(monitor);
    }

    /**
     * Returns CANCEL_STATUS when the selection yields no implementation or an implementation
     * without runnables, and an error status from the first file that fails to analyse, in which
     * case no report is written. Otherwise it returns OK, even when writing the report throws an
     * IOException.
     */
    public IStatus generate(IProgressMonitor monitor) {

        List<RunnableEntity> currentRunnableList = null;
        SwcImplementation implementation = null;
        // Filled in place by findImplementation2Runnable.
        Map<SwcImplementation, List<RunnableEntity> > impl2RunnableMap=new HashMap<SwcImplementation, List<RunnableEntity> >();

        /* Find implementation2runnableentities links */
        IStatus status = findImplementation2Runnable(topLevelObject, project, impl2RunnableMap);
        if(!status.isOK()){
            return status;
        }

        String reportFileName = "StaticAnalysis_" + topLevelObject.getShortName() + ".html";
        // Example: a top-level element named Engine in a project located at /ws/demo gives
        // /ws/demo/Src_C/StaticAnalysis_Engine.html; toPortableString uses forward slashes,
        // matching the appended segment.
        String filePath = project.getLocation().toPortableString() + "/Src_C/" + reportFileName;
        ReportDescription mainReport = new ReportDescription(filePath, topLevelObject.getShortName());
        ReportDescription.AnalyzedObject analyzedObject;

        /* Get list of runnables */
        Set<SwcImplementation> keys=impl2RunnableMap.keySet();
        Iterator<SwcImplementation> it1=keys.iterator();
        Iterator<RunnableEntity> it2=null;
        // Keys come from a HashMap, so implementations are visited, and listed in the report, in
        // no defined order.
        while (it1.hasNext()) {
            // get key
            implementation=it1.next();
            currentRunnableList = impl2RunnableMap.get(implementation);
            it2=currentRunnableList.iterator();
            while(it2.hasNext()){
                // A new AnalyzedObject for each implementation/runnable pair.
                analyzedObject = mainReport.new AnalyzedObject();
                RunnableEntity runnableEntity = it2.next();

                /* Stores runnable informations */
                analyzedObject.projectName = project.getName();
                analyzedObject.implementationName = ModelAnalysis.eINSTANCE.getFullyQualifiedName(implementation);
                analyzedObject.runnableName = ModelAnalysis.eINSTANCE.getFullyQualifiedName(runnableEntity);
                analyzedObject.runnableShortname = runnableEntity.getShortName();
                // The symbol is the C function name looked up later in each parsed file; a null
                // symbol makes findXFiles return no files, so the runnable is reported with no
                // file rows.
                analyzedObject.runnableSymbol = runnableEntity.getSymbol();

                /* Do the code analysis */
                List <Xfile> filesToAnalyzed = findXFiles(implementation,runnableEntity);
                // The first failing file aborts the whole job before any report is written.
                status = filesAnalysis(analyzedObject,runnableEntity,filesToAnalyzed);
                if(!status.isOK()){
                    return status;
                }

                /* Add to report */
                mainReport.getAnalyzedObjectList().add(analyzedObject);
            }
        }

        /* Report generation */
        try {
            SoftwareMetricReportPrinter templatePrinter = new SoftwareMetricReportPrinter(mainReport);
            // The template is read from the plug-in bundle rather than the workspace, and it must
            // be read before printTemplate is called.
            templatePrinter.readTemplate(Activator.getDefault().getBundle(),"/templates/staticAnalysisReport/staticAnalysisReport.html");
            templatePrinter.printTemplate();
            templatePrinter.close();
        }catch(FileNotFoundException e1) {
            e1.printStackTrace();
            PlatformLogUtil.logAsError(Activator.getDefault(), e1);
        }catch(IOException e2) {
            e2.printStackTrace();
            PlatformLogUtil.logAsError(Activator.getDefault(), e2);
        }
        // Opens the report through its workspace resource Src_C/<reportFileName>, which is the
        // same location as filePath.
        FileManagement.eINSTANCE.doOpenFile(project.getFolder("Src_C").getFile(reportFileName), monitor);
        return Status.OK_STATUS;
    }


    /** Do the C files analysis
     * @param result an AnalyzedObject
     * @param runnableEntity a runnable entity
     * @param filesToAnalyzed a list of Xfile
     * @return an IStatus
     */
    private
    IStatus filesAnalysis(ReportDescription.AnalyzedObject result, RunnableEntity runnableEntity, List<Xfile> filesToAnalyzed)
    {
        /* Do the files analysis */
        for(Xfile curXfile:filesToAnalyzed){
            // A new result and description for each file, both created through the enclosing
            // AnalyzedObject.
            ReportDescription.AnalyzedObject.StaticAnalysisResult staticAnalysisResult = result.new  StaticAnalysisResult();
            ReportDescription.AnalyzedObject.FileDescription fileDescription = result.new FileDescription();

            /* Open the file */
            IFile cFile = project.getFile(curXfile.getUrl().getValue().getPath());
            File cFileName = new File(cFile.getLocation().toOSString());

            fileDescription.cfileName = cFileName.getName();
            fileDescription.cfilePath = cFileName.getAbsolutePath();
            // A missing file is not an error: its entry is still stored, with zero metrics and a
            // null path count.
            if(cFileName.exists()){
                try {
                    CTransformer transformer = new CTransformer(cFileName);

                    Map<String,IASTFunctionDefinition> functions = transformer.getFunctions();
                    // The runnable's symbol selects which of the function definitions parsed from
                    // this file is analysed.
                    IASTFunctionDefinition function = functions.get(runnableEntity.getSymbol());
                    ExecutionPathsBuilder builder = ExecutionPathsBuilder.getDefault();
                    ExecutionPaths paths = builder.forFunction(function);
                    // Calls are inlined using this file's function map, and every metric below
                    // comes from the inlined paths.
                    paths = paths.inlineFunctionCalls(functions, builder);

                    staticAnalysisResult.numberOfPaths = paths.exactSize();
                    // longerPath and shorterPath are the size() of the paths returned by getMax
                    // and getMin with no weighter; stackSize instead weighs the path that getMax
                    // chooses with a StackWeighter.
                    staticAnalysisResult.longerPath = paths.getMax(null).size();
                    staticAnalysisResult.shorterPath = paths.getMin(null).size();
                    staticAnalysisResult.averageSize = paths.averagePathLength(null);
                    staticAnalysisResult.standardDeviation = paths.standardDeviationOfPathLengths();
                    StackWeighter weighter = new StackWeighter();
                    ExecutionPath maxStackPath = paths.getMax(weighter);
                    staticAnalysisResult.stackSize = weighter.weight(maxStackPath);

                } catch (RuntimeException e) {
                    return SystemUtil.errorMessage(e.getMessage());
                }
                catch (Exception se) {
                    // Any checked exception from parsing is reported with one fixed message
                    // instead of its own.
                    return SystemUtil.errorMessage("C Files contain unknown syntax errors, AMetric is stopped.");
                }
            }
            result.getReportContent().put(fileDescription, staticAnalysisResult);
        }
        return Status.OK_STATUS;
    }


    /**
     * We retrieve the list of analyzed file
     *
     */
    private List<Xfile> findXFiles(SwcImplementation implementation, RunnableEntity runnableEntity){

        /* Get code descriptors from the implementation */
        EList<Code> codeList;
        // The empty list is returned on every early exit, so the caller never receives null.
        List<Xfile> filesToAnalyzed = new ArrayList<Xfile>();

        /* Avoid null symbol */
        if(runnableEntity.getSymbol() == null){
            return filesToAnalyzed;
        }

        codeList = implementation.getCodeDescriptors();
        if(codeList == null || codeList.isEmpty()){
            return filesToAnalyzed;
        }

        // Only the first code descriptor is searched; xfiles in any later descriptor are ignored.
        Code code = codeList.get(0); // get only the first code descriptor
        if(code == null){
            return filesToAnalyzed;
        }

        /* Find the xfile associated to the selected runnable */
        EList<Xfile> xfiles = code.getXfiles();
        for(Xfile curXfile : xfiles) {
            /* Get the runnable associated to the current xfile */
            if(runnableEntity!=null) {
                RunnableEntity runEntity = ModelAnalysis.eINSTANCE.getRunnableEntity(curXfile);
                /* If the runnables are the same we analyze this file */
                if(runnableEntity.equals(runEntity)) {
                    filesToAnalyzed.add(curXfile);
                }
            }
        }

        return filesToAnalyzed;
    }

    /**
     * Find the implementations of the selected object and map them to their list of runnable entities
     *
     */
    private
    IStatus findImplementation2Runnable(Object selected, IProject project, Map<SwcImplementation, List<RunnableEntity> > impl2RunnableMap){

        // Each branch handles one kind of selection; any other object type adds nothing and so
        // ends in the Missing Implementation dialog below.
        if(selected instanceof CompositionType){
            List<AtomicSoftwareComponentType> allASCT = ModelAnalysis.eINSTANCE.findAtomicComponentTypes((CompositionType)selected);

            // Components without an internal behavior or without an implementation are skipped
            // silently; the job cancels only when none of them yields an implementation.
            for(AtomicSoftwareComponentType currentASCT : allASCT){
                InternalBehavior ib = ModelAnalysis.eINSTANCE.findInternalBehaviorAssociatedToComponent(project, currentASCT);
                if(ib == null){
                    continue;
                }

                SwcImplementation implementation = ModelAnalysis.eINSTANCE.findImplementationAssociatedToInternalBehavior(project, ib);


                if(implementation!= null){
                    // The behavior's whole runnable list is stored, so every runnable of the
                    // component is analysed.
                    impl2RunnableMap.put(implementation, implementation.getBehavior().getRunnables());
                }
            }



        }else if (selected instanceof AtomicSoftwareComponentType){
            AtomicSoftwareComponentType currentASCT = (AtomicSoftwareComponentType)selected;
            InternalBehavior ib = ModelAnalysis.eINSTANCE.findInternalBehaviorAssociatedToComponent(project, currentASCT);
            SwcImplementation implementation = ModelAnalysis.eINSTANCE.findImplementationAssociatedToInternalBehavior(project, ib);
            if(implementation!=null){
                impl2RunnableMap.put(implementation, implementation.getBehavior().getRunnables());
            }
        }else if (selected instanceof RunnableEntity) {
            RunnableEntity runnableEntity = (RunnableEntity)selected;
            InternalBehavior ib = runnableEntity.getInternalBehavior();
            SwcImplementation implementation = ModelAnalysis.eINSTANCE.findImplementationAssociatedToInternalBehavior(project, ib);
            List<RunnableEntity> runnables = new ArrayList<RunnableEntity>();
            // Selecting a runnable analyses only that runnable, wrapped in a one-element list,
            // even when its behavior has more.
            runnables.add(runnableEntity);
            if(implementation!=null){
                impl2RunnableMap.put(implementation, runnables);
            }
        }else if(selected instanceof SwcImplementation){
            SwcImplementation implementation = (SwcImplementation)selected;
            // A selected implementation is always added, so the Missing Implementation check never
            // fires for it.
            impl2RunnableMap.put(implementation, implementation.getBehavior().getRunnables());
        }

        // Both checks show a dialog and return CANCEL_STATUS, so generate stops before creating
        // any report.
        if(impl2RunnableMap.isEmpty()){
            /* Opens an information window */
            SystemUtil.openInformationDialog("Missing Implementation", "Your Internal Behavior is not associated with any Implementation, you must create a new one or associate an existing one first.");
            return Status.CANCEL_STATUS;
        }else {

            Set<SwcImplementation> keys=impl2RunnableMap.keySet();
            Iterator<SwcImplementation> it1=keys.iterator();
            SwcImplementation currentImplementation;
            List<RunnableEntity> currentRunnableList;
            while (it1.hasNext()) {
                currentImplementation=it1.next();
                currentRunnableList = impl2RunnableMap.get(currentImplementation);
                // A single implementation without runnables cancels the whole run, even when other
                // implementations have runnables.
                if(currentRunnableList.isEmpty()){
                    /* Opens an information window */
                    SystemUtil.openInformationDialog("Runnable list is empty", "Internal Behavior \"" + currentImplementation.getBehavior().getShortName()+"\" does not contain any Runnable, you have to create a runnable.");
                    return Status.CANCEL_STATUS;
                }
            }
        }
        return Status.OK_STATUS;
    }
}

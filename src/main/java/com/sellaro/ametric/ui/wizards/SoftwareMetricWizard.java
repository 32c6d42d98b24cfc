/*
 * Builds a three-branch tree of a project's composition types, atomic component types and runnable
 * entities, all found through ModelAnalysis, and shows it in a CustomDialog; pressing "Analyse"
 * schedules a SoftwareMetricManager job for the chosen element. The composition branch is filled
 * depth-first by fillCompositionTree, which shares one list of already-seen types per top-level
 * composition. The project given to the constructor drives both the model queries and the job.
 */
package com.sellaro.ametric.ui.wizards;

import autosar3x.genericstructure.infrastructure.identifiable.Identifiable;
import autosar3x.swcomponent.components.AtomicSoftwareComponentType;
import autosar3x.swcomponent.components.ComponentType;
import autosar3x.swcomponent.composition.ComponentPrototype;
import autosar3x.swcomponent.composition.CompositionType;
import autosar3x.swcomponent.swcinternalbehavior.InternalBehavior;
import autosar3x.swcomponent.swcinternalbehavior.RunnableEntity;

import com.sellaro.ametric.core.SoftwareMetricManager;
import com.geensys.eclipse.dialogs.CustomDialog;
import com.geensys.eclipse.dialogs.IField;
import com.geensys.eclipse.dialogs.TreeField;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResourceRuleFactory;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.jobs.ISchedulingRule;
import org.eclipse.core.runtime.jobs.MultiRule;

import util.autosar30.ModelAnalysis;
import com.sellaro.ametric.SystemUtil;

/**
 * Dialog to select the AUTOSAR element (composition, atomic component or
 * runnable entity) to analyse with AMetric, then launches the analysis job.
 */
public class SoftwareMetricWizard {

	IProject project;

	/**
	 * Tree node for the dialog. Category nodes made with the name-only constructor keep a null
	 * identifiable, and openDialog relies on that null to reject them as analysis targets. The
	 * parent links let the TreeField walk upward.
	 */
	class Node {
		private Identifiable identifiable;
		private String nodeName;
		private Node parent;
		private List<Node> children;

		public Node(String name) {
			parent = null;
			identifiable = null;
			this.nodeName = name;
			children = new ArrayList<Node>();
		}

		/**
		 * The label comes from getShortName(), so identifiable must be non-null here, unlike in
		 * the category constructor.
		 */
		public Node(Node parent, Identifiable identifiable) {
			this.parent = parent;
			this.identifiable = identifiable;
			nodeName = identifiable.getShortName();
			children = new ArrayList<Node>();
		}

		public List<Node> getChildren() {
			return children;
		}

		public Node getParent() {
			return parent;
		}

		public String getNodeName() {
			return nodeName;
		}
		
		public Identifiable getIdentifiable() {
			return identifiable;
		}
	}

	public SoftwareMetricWizard(IProject project) {
		this.project = project;

	}

	public void openDialog() {

		Node tree = createTree();

		// The roots handed to the field are the three category nodes, not the "TopLevel" node, so
		// that node is never displayed.
		TreeField<Node> componentListField = new TreeField<Node>("Components",
				tree.getChildren()) {
			
			@Override
			public String getText(Node element) {
				return element.getNodeName();
			}
			
			@Override
			public List<Node> getChildren(Node element) {
				return element.getChildren();
			}
			
			@Override
			public Node getParent(Node element) {
				return element.getParent();
			}
		};

		CustomDialog dialog = new CustomDialog(null, "AMetric", "Analysed AUTOSAR component",
				"Select an AUTOSAR Component for Static Analysis", new IField[] {
						componentListField });

		dialog.setButtonLabels(new String[] { "Analyse", "Cancel" });

		// 0 is the "Analyse" button
		if (dialog.open() == 0) {

			Node selectedObject = componentListField.getSelection();
			Identifiable uniqueTopLevelObject = selectedObject.getIdentifiable();

			// Only category nodes carry no identifiable. Selecting "RunnableEntities", for
			// example, ends here with an information dialog and no job.
			if ( uniqueTopLevelObject == null)
			{
    			SystemUtil.openInformationDialog("AMetric", 
    					"To start a Static Analysis using AMetric, you have to select either a CompositionType "
	        			+ "or an AtomicComponentType or a RunnableEntity.");
    			return;
			}
			
			SoftwareMetricManager job = new SoftwareMetricManager(project, uniqueTopLevelObject);
			IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
			IResourceRuleFactory ruleFactory = root.getWorkspace().getRuleFactory();
			// The job holds the refresh, modify and create rules on the workspace root together,
			// so it cannot run at the same time as other jobs whose rules conflict with the root.
			job.setRule(new MultiRule(new ISchedulingRule[] {
					ruleFactory.refreshRule(root), ruleFactory.modifyRule(root),
					ruleFactory.createRule(root) }));
			// Marks the job as user-initiated in the Eclipse Jobs API, which lets the platform
			// show its progress to the user.
			job.setUser(true);
			job.schedule();
		}
	}
	
	private Node createTree()
	{
		Node compositionTree = new Node("CompositionTypes");
		Node atomicComponentTypeTree = new Node("AtomicComponentTypes");
		Node runnableEntityTree =  new Node("RunnableEntities");

		Node tree = new Node("TopLevel");
		tree.getChildren().add(compositionTree);
		tree.getChildren().add(atomicComponentTypeTree);
		tree.getChildren().add(runnableEntityTree);
		
		List<CompositionType> compositions = ModelAnalysis.eINSTANCE
				.findCompositions(project);
		for (CompositionType compositionType : compositions) {

			// avoid cycles
			List<ComponentType> alreadyAnalysed = new ArrayList<ComponentType>();
			// The list starts with the composition itself, so a nested prototype typed by that
			// same composition is skipped. The list is new for each top-level composition, so a
			// type may appear under several of them.
			alreadyAnalysed.add(compositionType);

			Node compositionNode = new Node(compositionTree,
					compositionType);
			compositionTree.getChildren().add(compositionNode);

			fillCompositionTree(compositionNode, compositionType, alreadyAnalysed);
		}

		
		List<AtomicSoftwareComponentType> atomicComponents = ModelAnalysis.eINSTANCE
				.findAtomicSoftwareComponentTypes(project);

		for (AtomicSoftwareComponentType atomicComponent : atomicComponents) {

			Node atomicNode = new Node(atomicComponentTypeTree, atomicComponent);
			atomicComponentTypeTree.getChildren().add(atomicNode);

			// Each atomic component lists its runnables beneath it when an internal behavior is
			// found. Otherwise the node has no children.
			InternalBehavior ib = ModelAnalysis.eINSTANCE
					.findInternalBehaviorAssociatedToComponent(project,
							atomicComponent);

			if (ib != null) {
				for (RunnableEntity re : ib.getRunnables()) {

					atomicNode.getChildren().add(new Node(atomicNode, re));

				}
			}
		}
		
		// Runnables are listed again here as a flat branch, apart from their components.
		List<RunnableEntity> runnableEntities = ModelAnalysis.eINSTANCE
				.findRunnableEntities(project);
		
		for (RunnableEntity re : runnableEntities) {

			Node runnableNode = new Node(runnableEntityTree, re);
			runnableEntityTree.getChildren().add(runnableNode);

		}

		return tree;

	}
	
	/**
	 * Adds one child per component prototype type and recurses into nested compositions. The
	 * shared list also acts as the record of types already shown in this walk.
	 */
	private void fillCompositionTree( Node compositionNode,
			CompositionType compositionType,
			List<ComponentType> alreadyAnalysed) {

		List<ComponentPrototype> components = compositionType.getComponents();

		for (ComponentPrototype componentPrototype : components) {

			ComponentType type = componentPrototype.getType();

			// check if type has already been tested in order to avoid cycles
			if (alreadyAnalysed.contains(type)) {
				// The skip covers any type seen earlier in the walk, not only ancestors. If
				// composition A has prototypes p1 and p2 both typed X, X appears once under A.
				continue;
			}

			// The type is recorded before recursing, so a composition that leads back to a type
			// being expanded stops there instead of recursing without end.
			alreadyAnalysed.add(type);
			// element typeName can be either Composition or Component
			Node typeNode = new Node(compositionNode, type);
					
			compositionNode.getChildren().add(typeNode);

			if (type instanceof CompositionType) {

				// if actual component is a composition type, recursive call of
				// the same method
				fillCompositionTree(typeNode, (CompositionType) type, alreadyAnalysed);

			} else if (type instanceof AtomicSoftwareComponentType) {

				// find internal behavior associated to this component
				InternalBehavior ib = ModelAnalysis.eINSTANCE
						.findInternalBehaviorAssociatedToComponent(project,
								(AtomicSoftwareComponentType) type);

				// add the runnables of the component
				if (ib != null) {
					for (RunnableEntity re : ib.getRunnables()) {
						typeNode.getChildren().add(new Node(typeNode, re));
					}
				}
			}
		}
	}	
}

/*
 * Stand-in for the maker's util.autosar30.ModelAnalysis, which no registry serves: the queries
 * over the AUTOSAR models that the host (Artop) keeps loaded in one resource set. The host puts
 * each project's resources, at platform:/resource/<project>/<file>.arxml, into getResourceSet().
 */
package util.autosar30;

import autosar3x.commonstructure.implementation.Code;
import autosar3x.genericstructure.commonpatterns.inlinetextmodel.inlines.Xfile;
import autosar3x.genericstructure.infrastructure.identifiable.Identifiable;
import autosar3x.swcomponent.components.AtomicSoftwareComponentType;
import autosar3x.swcomponent.composition.ComponentPrototype;
import autosar3x.swcomponent.composition.CompositionType;
import autosar3x.swcomponent.swcimplementation.SwcImplementation;
import autosar3x.swcomponent.swcinternalbehavior.InternalBehavior;
import autosar3x.swcomponent.swcinternalbehavior.RunnableEntity;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.core.resources.IProject;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;

public class ModelAnalysis {

	public static final ModelAnalysis eINSTANCE = new ModelAnalysis();

	private final ResourceSet resourceSet = new ResourceSetImpl();

	public ResourceSet getResourceSet() {
		return resourceSet;
	}

	/** The top-level elements of the given type in the project's resources. */
	private <T> List<T> find(IProject project, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Resource resource : resourceSet.getResources()) {
			if (project.getName().equals(resource.getURI().segment(1))) {
				for (EObject object : resource.getContents()) {
					if (type.isInstance(object)) {
						found.add(type.cast(object));
					}
				}
			}
		}
		return found;
	}

	public List<CompositionType> findCompositions(IProject project) {
		return find(project, CompositionType.class);
	}

	public List<AtomicSoftwareComponentType> findAtomicSoftwareComponentTypes(IProject project) {
		return find(project, AtomicSoftwareComponentType.class);
	}

	public List<RunnableEntity> findRunnableEntities(IProject project) {
		List<RunnableEntity> runnables = new ArrayList<RunnableEntity>();
		for (InternalBehavior behavior : find(project, InternalBehavior.class)) {
			runnables.addAll(behavior.getRunnables());
		}
		return runnables;
	}

	/** The atomic component types reachable through the composition's prototypes, each once. */
	public List<AtomicSoftwareComponentType> findAtomicComponentTypes(CompositionType composition) {
		Set<Object> reached = new LinkedHashSet<Object>();
		collect(composition, reached);
		List<AtomicSoftwareComponentType> atomics = new ArrayList<AtomicSoftwareComponentType>();
		for (Object type : reached) {
			if (type instanceof AtomicSoftwareComponentType) {
				atomics.add((AtomicSoftwareComponentType) type);
			}
		}
		return atomics;
	}

	private void collect(CompositionType composition, Set<Object> reached) {
		for (ComponentPrototype prototype : composition.getComponents()) {
			if (reached.add(prototype.getType()) && prototype.getType() instanceof CompositionType) {
				collect((CompositionType) prototype.getType(), reached);
			}
		}
	}

	public InternalBehavior findInternalBehaviorAssociatedToComponent(IProject project, AtomicSoftwareComponentType component) {
		for (InternalBehavior behavior : find(project, InternalBehavior.class)) {
			if (behavior.getComponent() == component) {
				return behavior;
			}
		}
		return null;
	}

	public SwcImplementation findImplementationAssociatedToInternalBehavior(IProject project, InternalBehavior behavior) {
		for (SwcImplementation implementation : find(project, SwcImplementation.class)) {
			if (implementation.getBehavior() == behavior) {
				return implementation;
			}
		}
		return null;
	}

	/** The runnable of the xfile's implementation whose short name is the xfile's short name. */
	public RunnableEntity getRunnableEntity(Xfile xfile) {
		SwcImplementation implementation = (SwcImplementation) ((Code) xfile.eContainer()).eContainer();
		for (RunnableEntity runnable : implementation.getBehavior().getRunnables()) {
			if (runnable.getShortName().equals(xfile.getShortName())) {
				return runnable;
			}
		}
		return null;
	}

	/** "/A/B/C" from the short names of the element and its EMF containers. */
	public String getFullyQualifiedName(Identifiable identifiable) {
		String name = "";
		for (EObject object = identifiable; object instanceof Identifiable; object = object.eContainer()) {
			name = "/" + ((Identifiable) object).getShortName() + name;
		}
		return name;
	}
}

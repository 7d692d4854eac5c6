// Stand-in for DCloud's 5+ runtime SDK, which no registry here serves: only the members this app calls.
package io.dcloud.common.DHInterface;

public interface ISysEventListener {
	enum SysEventType { onActivityResult }

	/** Answers true when the listener takes the event, so that no later listener gets it. */
	boolean onExecute(SysEventType pEventType, Object pArgs);
}

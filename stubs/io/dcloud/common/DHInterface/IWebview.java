// Stand-in for DCloud's 5+ runtime SDK, which no registry here serves: only the members this app calls.
package io.dcloud.common.DHInterface;

public interface IWebview {
}

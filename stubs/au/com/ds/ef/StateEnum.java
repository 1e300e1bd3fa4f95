// Stands in for EasyFlow (au.com.datasymphony:EasyFlow, not served): the states of a flow.
package au.com.ds.ef;

public interface StateEnum {
}

// Stands in for EasyFlow (au.com.datasymphony:EasyFlow, not served): the events of a flow.
package au.com.ds.ef;

public interface EventEnum {
}

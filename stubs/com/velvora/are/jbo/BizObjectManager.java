/* Stand-in for the missing framework's manager of one business object class. */
package com.velvora.are.jbo;

public interface BizObjectManager {
}

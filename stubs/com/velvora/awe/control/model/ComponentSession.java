/* Stand-in for the missing framework's component session: the open components of a session, none here. */
package com.velvora.awe.control.model;

public class ComponentSession {
}

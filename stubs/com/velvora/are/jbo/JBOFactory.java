/* Stand-in for the missing framework's business object factory: packages and classes come from
 * jbo.properties ("package.<name>=<label>", "class.<name>=<label>|<table>|<ATTRIBUTE>=<label>,..."). */
package com.velvora.are.jbo;

import com.velvora.are.jbo.impl.StateBizObjectManager;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

public class JBOFactory {
	private static JBOFactory factory;

	private final Map<String, BizObjectPackage> packages = new TreeMap<String, BizObjectPackage>();
	private final Map<String, BizObjectClass> classes = new TreeMap<String, BizObjectClass>();

	private JBOFactory() {
		Properties p = new Properties();
		try (Reader in = new InputStreamReader(JBOFactory.class.getResourceAsStream("/jbo.properties"), StandardCharsets.UTF_8)) {
			p.load(in);
		} catch (IOException e) {
			throw new IllegalStateException("Cannot read jbo.properties", e);
		}
		for (String key : p.stringPropertyNames()) {
			if (key.startsWith("package.")) {
				packages.put(key.substring(8), new BizObjectPackage(p.getProperty(key)));
			} else if (key.startsWith("class.")) {
				classes.put(key.substring(6), new BizObjectClass(p.getProperty(key)));
			}
		}
	}

	public static synchronized JBOFactory getFactory() {
		if (factory == null) {
			factory = new JBOFactory();
		}
		return factory;
	}

	public static BizObjectQuery createBizObjectQuery(String className, String query) {
		BizObjectClass bizClass = getFactory().getClass(className);
		if (bizClass == null) {
			throw new IllegalArgumentException("Undeclared JBO class: " + className);
		}
		return new BizObjectQuery(bizClass, query);
	}

	public String[] getPackages() {
		return packages.keySet().toArray(new String[0]);
	}

	public String[] getClasses() {
		return classes.keySet().toArray(new String[0]);
	}

	public BizObjectPackage getPackage(String name) {
		return packages.get(name);
	}

	public BizObjectClass getClass(String name) {
		return classes.get(name);
	}

	public BizObjectManager getManager(String name) {
		BizObjectClass bizClass = getClass(name);
		return bizClass == null ? null : new StateBizObjectManager(bizClass);
	}
}

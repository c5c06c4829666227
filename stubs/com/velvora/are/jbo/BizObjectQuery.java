/* Stand-in for the missing framework's business object query: the JBO query runs over JDBC on the
 * class's table in the als data source. "FROM O" is that table under alias O, "as v.x" names the
 * virtual attribute x, ":NAME" is a bound parameter. */
package com.velvora.are.jbo;

import com.velvora.are.ARE;
import com.velvora.are.lang.DataElement;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BizObjectQuery {
	private static final String DATA_SOURCE = "als";
	private static final Pattern PARAMETER = Pattern.compile("'[^']*'|:(\\w+)");

	private final BizObjectClass bizClass;
	private final String sql;
	private final List<String> parameterNames = new ArrayList<String>();
	private final Map<String, Object> parameters = new HashMap<String, Object>();

	BizObjectQuery(BizObjectClass bizClass, String query) {
		this.bizClass = bizClass;
		String q = query.replaceAll("(?i)\\bas\\s+v\\.(\\w+)", "AS $1")
				.replaceAll("(?i)\\bfrom\\s+O\\b", Matcher.quoteReplacement("FROM " + bizClass.getTable() + " O"));
		Matcher m = PARAMETER.matcher(q);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			if (m.group(1) != null) {
				parameterNames.add(m.group(1));
				m.appendReplacement(sb, "?");
			} else {
				m.appendReplacement(sb, Matcher.quoteReplacement(m.group()));
			}
		}
		m.appendTail(sb);
		sql = sb.toString();
	}

	public BizObjectQuery setParameter(String name, String value) {
		parameters.put(name, value);
		return this;
	}

	/** Every row of the query; the flag (update the rows later) asks nothing more of this stand-in. */
	public List<BizObject> getResultList(boolean forUpdate) throws SQLException {
		List<BizObject> list = new ArrayList<BizObject>();
		try (Connection conn = ARE.getDBConnection(DATA_SOURCE); PreparedStatement ps = conn.prepareStatement(sql)) {
			for (int i = 0; i < parameterNames.size(); i++) {
				ps.setObject(i + 1, parameters.get(parameterNames.get(i)));
			}
			try (ResultSet rs = ps.executeQuery()) {
				ResultSetMetaData md = rs.getMetaData();
				while (rs.next()) {
					DataElement[] attributes = new DataElement[md.getColumnCount()];
					for (int i = 0; i < attributes.length; i++) {
						String name = md.getColumnLabel(i + 1);
						attributes[i] = new DataElement(name, bizClass.getAttributeLabel(name), rs.getObject(i + 1));
					}
					list.add(new BizObject(attributes));
				}
			}
		}
		return list;
	}

	public BizObject getSingleResult() throws SQLException {
		List<BizObject> list = getResultList(false);
		return list.isEmpty() ? null : list.get(0);
	}
}

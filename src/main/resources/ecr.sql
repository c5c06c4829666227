-- The ECR code library (PlantformTask rows name the tables to count) and the item name look-up its SQL calls.
CREATE TABLE IF NOT EXISTS code_library(codeno VARCHAR(32), itemno VARCHAR(32), itemname VARCHAR(200), attribute2 VARCHAR(200), attribute3 VARCHAR(200), attribute4 VARCHAR(200));
CREATE ALIAS IF NOT EXISTS getItemName AS $$
String getItemName(Connection conn, String codeNo, String itemNo) throws SQLException {
	try (PreparedStatement ps = conn.prepareStatement("SELECT itemname FROM code_library WHERE codeno = ? AND itemno = ?")) {
		ps.setString(1, codeNo);
		ps.setString(2, itemNo);
		try (ResultSet rs = ps.executeQuery()) {
			return rs.next() ? rs.getString(1) : null;
		}
	}
}
$$;

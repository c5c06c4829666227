-- The CBRC code library: PlantformTask rows name the tables to count and the team (attribute4) they belong to.
CREATE TABLE IF NOT EXISTS code_library(codeno VARCHAR(32), itemno VARCHAR(32), itemname VARCHAR(200), attribute2 VARCHAR(200), attribute3 VARCHAR(200), attribute4 VARCHAR(200));

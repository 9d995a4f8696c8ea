// Stands in for the app's backend server (test stand-in): the code tables (degree, industry, company type
// and size, provinces, cities…) read from the app's res/raw/local_data, so the names the server reports
// for ids match the app's.
package com.torvolio.stubserver;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

final class LocalTables {

	private static JsonObject tables;

	private LocalTables() {
	}

	static synchronized JsonObject tables() {
		if (tables == null) {
			tables = new JsonObject();
			for (File dir = new File("").getAbsoluteFile(); dir != null; dir = dir.getParentFile()) {
				File[] found = new File(dir, "src/main/res/raw").listFiles((d, n) -> n.startsWith("local_data"));
				if (found != null && found.length > 0) {
					try {
						tables = JsonParser.parseString(new String(Files.readAllBytes(found[0].toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
					} catch (IOException | RuntimeException e) {
						StubServer.log("local_data unreadable: " + e);
					}
					break;
				}
			}
		}
		return tables;
	}

	/** The name of `id` in table `table` (a plain name, or the first text field of a row); the id itself when unknown. */
	static String name(String table, String id) {
		if (id == null || id.isEmpty() || "-1".equals(id) || "0".equals(id) && !has(table, "0")) {
			return "";
		}
		JsonElement t = tables().get(table);
		JsonElement row = t != null && t.isJsonObject() ? t.getAsJsonObject().get(id) : null;
		if (row == null) {
			return id;
		}
		if (row.isJsonPrimitive()) {
			return row.getAsString();
		}
		for (Map.Entry<String, JsonElement> e : row.getAsJsonObject().entrySet()) {
			if (e.getValue().isJsonPrimitive() && !e.getValue().getAsJsonPrimitive().isNumber()) {
				return e.getValue().getAsString();
			}
		}
		return id;
	}

	private static boolean has(String table, String id) {
		JsonElement t = tables().get(table);
		return t != null && t.isJsonObject() && t.getAsJsonObject().has(id);
	}

	/** {city, id_city, state, id_state} of a city name, ids 0 when the table lacks it. */
	static JsonObject city(String name) {
		JsonElement t = tables().get("city");
		long idCity = 0, idState = 0;
		if (t != null && t.isJsonObject()) {
			for (Map.Entry<String, JsonElement> e : t.getAsJsonObject().entrySet()) {
				JsonObject row = e.getValue().getAsJsonObject();
				if (name.equals(Store.str(row, "city"))) {
					idCity = row.get("cityid").getAsLong();
					idState = row.get("provinceid").getAsLong();
					break;
				}
			}
		}
		String state = idState == 0 ? "" : name("province", String.valueOf(idState));
		return Store.obj("city", name, "id_city", idCity, "state", state, "id_state", idState);
	}
}

/*
 * Stand-in for the remote device service (DeviceService.php), which commands the vehicles'
 * trackers and can't be had here. It answers the app's three requests from its own data
 * (devices.tsv beside this file), keeping block requests in memory:
 *   role=Register  key, os, os_info, device_nome, device_tel, device_id: registers the device
 *   (no role)      key, os: the vehicles of the key's client
 *   role=B         key, os, veic, cpf: blocks the vehicle when the CPF is its owner's
 * Start it from the project's root with: java stubs/server/DeviceServer.java [port] [data file]
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceServer {

	public static final int PORT = 8765;
	public static final String DATA = "stubs/server/devices.tsv";

	/** A client line: client, key, comp, fk_comp, fk_cli, nome, cpf. */
	private final Map<String, String[]> clientsByKey = new HashMap<>();
	/** A vehicle line: vehicle, fk_cli, id, owner, name, plate, position, report. */
	private final List<String[]> vehicles = new ArrayList<>();
	private final HttpServer http;

	private DeviceServer(int port, Path data) throws IOException {
		for (String line : Files.readAllLines(data, StandardCharsets.UTF_8)) {
			String[] f = line.split("\t");
			if (f[0].equals("client")) {
				clientsByKey.put(f[1], f);
			} else if (f[0].equals("vehicle")) {
				vehicles.add(f);
			}
		}
		http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		http.createContext("/DeviceService.php", this::handle);
		http.start();
	}

	public static DeviceServer start(int port, Path data) throws IOException {
		return new DeviceServer(port, data);
	}

	public void stop() {
		http.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		Map<String, String> params = new HashMap<>();
		readParams(exchange.getRequestURI().getRawQuery(), params);
		readParams(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);

		String role = params.getOrDefault("role", "");
		String[] client = clientsByKey.get(params.getOrDefault("key", ""));
		String reply;
		if (role.equals("Register")) {
			reply = client == null ? error("Código de acesso não encontrado.") : "[" + json(
					"sts", "OK", "comp", client[2], "fk_comp", client[3], "fk_cli", client[4],
					"nome", client[5], "webservice", "localhost:" + http.getAddress().getPort()) + "]";
		} else if (role.equals("B")) {
			reply = block(client, params.getOrDefault("veic", ""), params.getOrDefault("cpf", ""));
		} else if (role.isEmpty()) {
			List<String> list = new ArrayList<>();
			for (String[] v : vehicles) {
				if (client != null && v[1].equals(client[4])) {
					list.add(json("i", v[2], "mr", v[3], "nm", v[4], "p", v[6], "pl", v[5], "r", v[7]));
				}
			}
			reply = "[" + String.join(",", list) + "]";
		} else {
			reply = error("Operação desconhecida.");
		}

		byte[] body = reply.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private String block(String[] client, String vehicleId, String cpf) {
		if (client == null) {
			return error("Dispositivo não registrado.");
		}
		for (String[] v : vehicles) {
			if (v[1].equals(client[4]) && v[2].equals(vehicleId)) {
				if (!cpf.equals(client[6])) {
					return error("O CPF informado não é o do proprietário.");
				}
				String[] position = v[6].split(";", -1);
				position[2] = "Bloqueado";
				v[6] = String.join(";", position);
				return "[" + json("sts", "OK") + "]";
			}
		}
		return error("Veículo não encontrado.");
	}

	private static void readParams(String encoded, Map<String, String> params) {
		if (encoded == null || encoded.isEmpty()) {
			return;
		}
		for (String pair : encoded.split("&")) {
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
	}

	private static String error(String msg) {
		return "[" + json("sts", "ERRO", "msg", msg) + "]";
	}

	/** A JSON object of these names and string values. */
	private static String json(String... namesAndValues) {
		StringBuilder out = new StringBuilder("{");
		for (int i = 0; i < namesAndValues.length; i += 2) {
			out.append(i == 0 ? "" : ",").append(quote(namesAndValues[i])).append(':').append(quote(namesAndValues[i + 1]));
		}
		return out.append('}').toString();
	}

	private static String quote(String s) {
		StringBuilder out = new StringBuilder("\"");
		for (char ch : s.toCharArray()) {
			if (ch == '"' || ch == '\\') {
				out.append('\\').append(ch);
			} else if (ch < 0x20) {
				out.append(String.format("\\u%04x", (int) ch));
			} else {
				out.append(ch);
			}
		}
		return out.append('"').toString();
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : PORT;
		Path data = Path.of(args.length > 1 ? args[1] : DATA);
		start(port, data);
		System.out.println("Device server on http://localhost:" + port + "/DeviceService.php");
	}
}

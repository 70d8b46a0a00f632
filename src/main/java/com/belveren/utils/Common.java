package com.belveren.utils;

import com.belveren.app.BikeAddress;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

public class Common {
	private static final double EARTH_RADIUS = 6378137; // 地球半径，米

	/**
	 * Reads the station file, one station a line: name,address,lng,lat. A line without
	 * four fields, such as a blank one, is skipped.
	 */
	public static void getLocalBikeList(InputStream is, List<BikeAddress> list)
			throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
		try {
			String line;
			while ((line = reader.readLine()) != null) {
				String[] fields = line.trim().split(",");
				if (fields.length == 4) {
					list.add(new BikeAddress(fields[0], fields[1],
							Double.parseDouble(fields[2]), Double.parseDouble(fields[3])));
				}
			}
		} finally {
			reader.close();
		}
	}

	/** Great-circle distance in metres between two points, by the haversine formula. */
	public static double getDistance(double lat1, double lng1, double lat2, double lng2) {
		double radLat1 = Math.toRadians(lat1);
		double radLat2 = Math.toRadians(lat2);
		double a = Math.sin((radLat1 - radLat2) / 2);
		double b = Math.sin(Math.toRadians(lng1 - lng2) / 2);
		return 2 * EARTH_RADIUS * Math.asin(Math.sqrt(a * a
				+ Math.cos(radLat1) * Math.cos(radLat2) * b * b));
	}
}

/*
 * Part of the backend replacement (see BackendServer): the positions users report and the users
 * near a position (v4/user/location, v4/user/neighbor).
 */
package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class MapArea implements BackendServer.Area {

    /** Users listed per page of v4/user/neighbor. */
    static final int PER_PAGE = 10;

    private final BackendServer server;
    /** User id to the last position that user reported, guarded by the server. */
    private final Map<String, Position> positions = new LinkedHashMap<>();

    static final class Position {
        final BackendServer.User user;
        final double latitude;
        final double longitude;

        Position(BackendServer.User user, double latitude, double longitude) {
            this.user = user;
            this.latitude = latitude;
            this.longitude = longitude;
        }
    }

    MapArea(BackendServer server) {
        this.server = server;
    }

    @Override
    public Object handle(RequestData req) throws BackendServer.ApiError {
        switch (req.path) {
            case "/v4/user/location":
                synchronized (server) {
                    store(server.authUser(req), req);
                    return BackendServer.message("位置已更新");
                }
            case "/v4/user/neighbor":
                synchronized (server) {
                    return neighbors(server.authUser(req), req);
                }
            default:
                return null;
        }
    }

    /** Keeps the sent latitude and longitude as the user's position; both must be numbers in range. */
    private Position store(BackendServer.User user, RequestData req) throws BackendServer.ApiError {
        double latitude = coordinate(req.param("latitude"), 90);
        double longitude = coordinate(req.param("longitude"), 180);
        Position position = new Position(user, latitude, longitude);
        positions.put(user.id, position);
        return position;
    }

    private static double coordinate(String text, double limit) throws BackendServer.ApiError {
        try {
            double value = Double.parseDouble(text);
            if (!Double.isNaN(value) && Math.abs(value) <= limit) {
                return value;
            }
        } catch (RuntimeException e) {
            // refused below
        }
        throw new BackendServer.ApiError(422, "无法获取当前位置");
    }

    /**
     * The other users with a stored position, nearest first, one page of PER_PAGE; the asking user's
     * position is stored first, which makes them findable by others.
     */
    private List<Map<String, Object>> neighbors(BackendServer.User user, RequestData req) throws BackendServer.ApiError {
        Position here = store(user, req);
        List<Position> others = new ArrayList<>();
        for (Position p : positions.values()) {
            if (!p.user.id.equals(user.id)) {
                others.add(p);
            }
        }
        others.sort((a, b) -> Double.compare(distance(here, a), distance(here, b)));
        int from = (BackendServer.pageParam(req) - 1) * PER_PAGE;
        List<Map<String, Object>> page = new ArrayList<>();
        for (int i = from; i < others.size() && i < from + PER_PAGE; i++) {
            Position p = others.get(i);
            Map<String, Object> j = new LinkedHashMap<>();
            j.put("id", p.user.id);
            j.put("nickname", p.user.nickname);
            j.put("truename", p.user.truename);
            j.put("avatar", p.user.avatar);
            j.put("gender", p.user.gender);
            j.put("distance", distanceText(distance(here, p)));
            page.add(j);
        }
        return page;
    }

    /** Great-circle distance in metres. */
    static double distance(Position a, Position b) {
        double lat1 = Math.toRadians(a.latitude), lat2 = Math.toRadians(b.latitude);
        double dLat = lat2 - lat1, dLon = Math.toRadians(b.longitude - a.longitude);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    /** "350m" under a kilometre, "1.2km" above. */
    static String distanceText(double metres) {
        if (metres < 1000) {
            return Math.round(metres) + "m";
        }
        return String.format(java.util.Locale.ROOT, "%.1fkm", metres / 1000);
    }
}

package app.route.sync

import app.net.util.RecordJson
import org.json.JSONObject

/** Reads a stored route row (`route.json`, keys MADP, TENDP, ...) as the route model. */
fun JSONObject.toRouteDetail() = RecordJson.parseRoute(this)

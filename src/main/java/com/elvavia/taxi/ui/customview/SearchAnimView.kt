/*
 * Draws a pulsing locator over a Google map at the screen position of the first waypoint, and
 * redraws every frame while any waypoints are set. The owner calls init with the map before
 * setWaypoints, then calls onCameraMove on each camera change so that geographic points are
 * re-projected with the current visible bounds and zoom. onDraw times the radar phases against
 * startRadarAnim and cycles them RADAR_EXTEND, COLLAPSE, EXTEND. The end of the first
 * RADAR_EXTEND, or a later setPolyline, advances routeAnimState and passes control to
 * RouteAnimator.
 */
package com.elvavia.taxi.ui.customview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.RectF
import android.os.Handler
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.LinearInterpolator
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.elvavia.taxi.extension.isNightMode
import com.elvavia.taxi.extension.safeAnimateCameraToBounds
import com.elvavia.taxi.extension.toPx
import com.elvavia.taxi.features.address.MapAddress
import com.elvavia.taxi.model.order.WayPoint
import com.elvavia.taxi.ui.customview.mapaddress.StartMapAddressView
import com.elvavia.taxi.util.map.RouteAnimator
import kotlin.math.abs

class SearchAnimView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {

    private var routeAnimState = RouteAnimState.NONE
    private var radarAnimState = RadarAnimState.NONE

    private var accelerateInterpolator = AccelerateInterpolator()
    private var linearInterpolator = LinearInterpolator()

    private val polyline = ArrayList<LatLng>()

    private val rectF = RectF()

    private val waypoints = ArrayList<WayPoint>()
    private val mapAddresses = ArrayList<MapAddress>()
    private val waypointsPoint = ArrayList<PointF>()

    private val addressView = StartMapAddressView(context)

    private val colorBlue = Color.parseColor("#335689")

    private val paintBlueCircle = Paint(Paint.ANTI_ALIAS_FLAG)
    private var startWhiteCircleRadius = 5.toPx()
    private var endBlueCircleRadius = 10.toPx()
    private val paintWhiteCircle = Paint(Paint.ANTI_ALIAS_FLAG)
    private val paintRadar = Paint(Paint.ANTI_ALIAS_FLAG)

    private var startBlueCircleRadius = 18.toPx()
    private var radarRadius = 0f

    /**
     * Millisecond timestamps from System.currentTimeMillis that mark the start of the current
     * radar and route phase; the time elapsed since them gives each phase its progress.
     */
    private var startRadarAnim: Long = 0
    private var startRouteAnim: Long = 0

    private var onEndAnimation: (() -> Unit)? = null

    private var map: GoogleMap? = null
    /**
     * init must set this before setWaypoints gets a non-empty list, because projecting a point
     * reads it and reading a lateinit before assignment throws.
     */
    private lateinit var latLngBounds: LatLngBounds

    /**
     * Set once the first RADAR_EXTEND phase ends; after that, setPolyline starts the route step at
     * once.
     */
    private var isFirstRadarFinished = false
    /**
     * Camera zoom taken in onCameraMove; it stays 0 until then, and obtainScale treats 0 as full
     * scale.
     */
    private var zoom = 0f

    /**
     * Night mode makes the outer circle and radar white with a black centre; otherwise they are
     * blue with a white centre.
     */
    init {
        paintBlueCircle.style = Paint.Style.FILL
        paintBlueCircle.color = if (context.isNightMode()) Color.WHITE else colorBlue
        paintWhiteCircle.style = Paint.Style.FILL
        paintWhiteCircle.color = if (context.isNightMode()) Color.BLACK else Color.WHITE
        paintRadar.style = Paint.Style.FILL
        paintRadar.color = if (context.isNightMode()) Color.WHITE else colorBlue
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // The radar grows to half the view width, so it spans the full width when the start point
        // is horizontally centred.
        radarRadius = measuredWidth.toFloat() / 2
        rectF.set(0f, 0f, measuredWidth.toFloat(), measuredHeight.toFloat())
    }

    fun setOnEndAnimation(onEndAnimation: () -> Unit) {
        this.onEndAnimation = onEndAnimation
    }

    fun init(googleMap: GoogleMap) {
        map = googleMap
        latLngBounds = googleMap.projection.visibleRegion.latLngBounds
    }

    /**
     * Refreshes bounds and zoom from the map, then re-projects the waypoints and schedules a
     * redraw; the owner calls it on every camera move.
     */
    fun onCameraMove() {
        map?.apply {
            latLngBounds = projection.visibleRegion.latLngBounds
            this@SearchAnimView.zoom = cameraPosition.zoom
        }
        getWaypointsPoint()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // With no waypoints nothing is drawn and no further frame is requested, so the loop stops;
        // the guard also keeps waypointsPoint[0] in range in the draw helpers.
        if (waypoints.isEmpty()) return

        drawRadar(canvas)
        drawRoute(canvas)

        // Requesting the next frame from inside onDraw keeps the time-based animations running
        // continuously.
        invalidate()
    }

    /**
     * Draws nothing; once routeAnimState leaves NONE, each frame overwrites it with
     * MOVE_TO_ROUTE_SECOND.
     */
    private fun drawRoute(canvas: Canvas) {
        if (routeAnimState == RouteAnimState.NONE) return

        routeAnimState = RouteAnimState.MOVE_TO_ROUTE_SECOND
    }

    private fun moveToPoint(latLng: LatLng) {
        map?.let {
            val cameraPosition = CameraPosition(latLng, POINT_ZOOM, 0f, 0f)

            val update = CameraUpdateFactory.newCameraPosition(cameraPosition)
            it.animateCamera(update, MOVE_CAMERA_DURATION, object : GoogleMap.CancelableCallback {
                override fun onFinish() {
                    if (routeAnimState == RouteAnimState.MOVE_TO_END_POINT) {
                        routeAnimState = RouteAnimState.APPEARANCE_END_ADDRESS
                        startRouteAnim = System.currentTimeMillis()
                    }
                    if (routeAnimState == RouteAnimState.MOVE_TO_START_ADDRESS) onEndAnimation?.invoke()
                }

                override fun onCancel() {
                }

            })
        }
    }

    /**
     * Reads the elapsed time of the current radar phase, draws that phase's frame and, when its
     * progress reaches 1, switches to the next phase with a fresh startRadarAnim.
     */
    private fun drawRadar(canvas: Canvas) {
        val time = System.currentTimeMillis() - startRadarAnim

        when (radarAnimState) {
            RadarAnimState.EXTEND -> {
                // Over 250 ms on an accelerating curve the centre circle grows from half to full
                // radius, and RADAR_EXTEND then starts again.
                val value = accelerateInterpolator.getInterpolation(time.toFloat() / EXTEND_CIRCLE_ANIM_DURATION)
                if (value < 1) {
                    drawStartPositionCircle(canvas, value)
                } else {
                    drawStartPositionCircle(canvas, 1f)
                    radarAnimState = RadarAnimState.RADAR_EXTEND
                    startRadarAnim = System.currentTimeMillis()
                }
            }
            RadarAnimState.COLLAPSE -> {
                // Over 1300 ms the centre circle shrinks from full to half radius, because
                // progress is 1 - value.
                val value = accelerateInterpolator.getInterpolation(time.toFloat() / COLLAPSE_CIRCLE_ANIM_DURATION)
                if (value < 1) {
                    drawStartPositionCircle(canvas, 1 - value)
                } else {
                    drawStartPositionCircle(canvas, 0f)
                    radarAnimState = RadarAnimState.EXTEND
                    startRadarAnim = System.currentTimeMillis()
                }
            }
            RadarAnimState.RADAR_EXTEND -> {
                val value = linearInterpolator.getInterpolation(time.toFloat() / RADAR_EXTEND_ANIM_DURATION)
                if (value < 1) {
                    // fade the radar out during the last part of its expansion
                    if (time > RADAR_EXTEND_ANIM_DURATION - RADAR_DISAPPEARANCE_ANIM_DURATION) {
                        // newTime counts down from 300 to 0 over the last 300 ms, so the fade
                        // progress rises from 0 to 1 and the radar alpha falls from 21 to 0; at
                        // 1250 ms elapsed, newTime is 150, the value is 0.5 and alpha is 21 - 10 =
                        // 11.
                        val newTime = RADAR_EXTEND_ANIM_DURATION - (System.currentTimeMillis() - startRadarAnim)
                        val disappearanceValue = linearInterpolator.getInterpolation(newTime.toFloat() / RADAR_DISAPPEARANCE_ANIM_DURATION)
                        if (disappearanceValue < 1) {
                            drawRadarCircle(canvas, value, 1 - disappearanceValue)
                        }
                    } else {
                        drawRadarCircle(canvas, value)
                    }
                    drawStartPositionCircle(canvas, 1f)
                } else {
                    radarAnimState = RadarAnimState.COLLAPSE
                    startRadarAnim = System.currentTimeMillis()
                    // Only at the end of the first sweep, and only if a polyline is already set,
                    // is the route step queued one second later on a Handler bound to the drawing
                    // thread's looper.
                    if (!isFirstRadarFinished && polyline.isNotEmpty()) {
                        routeAnimState = RouteAnimState.MOVE_TO_ROUTE
                        Handler().postDelayed(Runnable { animRoute() }, 1000L)
                    }
                    isFirstRadarFinished = true
                }
                drawStartPositionCircle(canvas, 1f)
            }
            RadarAnimState.NONE -> {
            }
        }

    }

    /**
     * Maps zoom to a size factor: 1 at zoom 17 and above or before any zoom is known, 0.5 below
     * 11, and a linear value in between; at zoom 14, k is 0.5 / 6 and the scale is 0.5 + 3k =
     * 0.75.
     */
    private fun obtainScale(): Float {
        return if (zoom >= 17f || zoom == 0f) {
            1f
        } else {
            if (zoom < minZoomScale) {
                minScale
            } else {
                val k = ((1 - minScale) / (maxZoomScale - minZoomScale))
                 minScale + k * (zoom - minZoomScale)
            }
        }
    }

    /**
     * Passes RouteAnimator a block that moves the route to APPEARANCE_END_POINT and restarts the
     * route timer; RouteAnimator decides when that block runs.
     */
    private fun animRoute() {
        RouteAnimator.setFinishFirstAnimListener {
            routeAnimState = RouteAnimState.APPEARANCE_END_POINT
            startRouteAnim = System.currentTimeMillis()
        }
    }

    private fun moveToBounds() {
        map?.let {
            val builder = LatLngBounds.Builder()
            polyline.forEach { latLng -> builder.include(latLng) }
            val bounds = builder.build()
            it.safeAnimateCameraToBounds(bounds, 50.toPx())
        }
    }

    /**
     * Blends the outer radius from half to full startBlueCircleRadius by progress and then applies
     * the zoom scale; progress 0.5 at scale 1 gives three quarters of 18.toPx(). The white centre
     * keeps a fixed radius apart from scaling.
     */
    private fun drawStartPositionCircle(canvas: Canvas, progress: Float) {
        val startPoint = waypointsPoint[0]
        val blueCircleCollapsedRadius = startBlueCircleRadius / 2
        val scale = obtainScale()
        val radius = (blueCircleCollapsedRadius + progress * (startBlueCircleRadius - blueCircleCollapsedRadius)) * scale
        canvas.drawCircle(startPoint.x, startPoint.y, radius, paintBlueCircle)
        canvas.drawCircle(startPoint.x, startPoint.y, startWhiteCircleRadius * scale, paintWhiteCircle)
    }

    /**
     * The radar radius runs from the outer circle's radius up to radarRadius, scaled by zoom; its
     * alpha is 21 unless a fade progress lowers it.
     */
    private fun drawRadarCircle(canvas: Canvas, progress: Float, radarDisappearanceProgress: Float = 0f) {
        val startPoint = waypointsPoint[0]
        val alpha = 21 - (21 * radarDisappearanceProgress).toInt()
        paintRadar.alpha = alpha
        val scale = obtainScale()
        val radius = (startBlueCircleRadius + progress * (radarRadius - startBlueCircleRadius)) * scale
        canvas.drawCircle(startPoint.x, startPoint.y, radius, paintRadar)
    }

    // Projects a coordinate onto the view using the map's visible bounds
    private fun getPoint(latLng: LatLng): PointF {
        // A southwest latitude of exactly 0.0 is treated as bounds not yet read, so they are
        // fetched again from the map.
        if (latLngBounds.southwest.latitude == 0.0) {
            map?.apply { latLngBounds = projection.visibleRegion.latLngBounds }
        }

        val deltaLat = abs(latLngBounds.northeast.latitude - latLngBounds.southwest.latitude)
        val deltaLng = abs(latLngBounds.northeast.longitude - latLngBounds.southwest.longitude)

        // Treats the visible region as linear in both axes, with latitude flipped because screen y
        // grows downward; with bounds from 10 to 20 degrees latitude, a point at 12.5 gives 1 -
        // 0.25 = 0.75, three quarters of the way down.
        val y = 1 - (latLng.latitude - latLngBounds.southwest.latitude) / deltaLat
        val x = (latLng.longitude - latLngBounds.southwest.longitude) / deltaLng

        val (latProgress, lngProgress) = Pair(y, x)
        val xx = (width * lngProgress).toFloat()
        // Vertical placement uses only the height between the top and bottom padding, offset by
        // the top padding; horizontal placement uses the full width.
        val yy = ((height - paddingBottom - paddingTop) * latProgress).toFloat() + paddingTop
        return PointF(xx, yy)
    }

    /**
     * When no waypoints were held before, this starts the radar at RADAR_EXTEND and the route at
     * APPEARANCE_START_ADDRESS; later calls only replace the lists, so a running animation is not
     * restarted.
     */
    fun setWaypoints(list: List<WayPoint>, mapAddresses: List<MapAddress>) {
        if (waypoints.isEmpty()) {
            radarAnimState =  RadarAnimState.RADAR_EXTEND
            startRadarAnim = System.currentTimeMillis()
            startRouteAnim = System.currentTimeMillis()
            routeAnimState = RouteAnimState.APPEARANCE_START_ADDRESS
        }
        waypoints.clear()
        waypoints.addAll(list)
        this.mapAddresses.clear()
        this.mapAddresses.addAll(mapAddresses)
        getWaypointsPoint()
    }

    /**
     * Rebuilds screen positions in waypoint order, so index 0 is always the first waypoint's
     * point, and invalidates to restart the draw loop.
     */
    private fun getWaypointsPoint() {
        val list = waypoints.map { getPoint(LatLng(it.location.lat, it.location.lng)) }
        waypointsPoint.clear()
        waypointsPoint.addAll(list)
        invalidate()
    }

    /**
     * Before the first sweep ends this only stores the route, and the end of the sweep picks it
     * up; after that, the route step starts at once.
     */
    fun setPolyline(poly: List<LatLng>) {
        polyline.clear()
        polyline.addAll(poly)
        if (isFirstRadarFinished) {
            routeAnimState = RouteAnimState.MOVE_TO_ROUTE
            animRoute()
        }
    }

    /**
     * Declaration order does not matter; drawRadar sets each transition.
     */
    private enum class RadarAnimState {
        COLLAPSE, EXTEND, NONE, RADAR_EXTEND
    }

    private enum class RouteAnimState {
        NONE, APPEARANCE_START_ADDRESS, MOVE_TO_ROUTE, APPEARANCE_END_POINT, MOVE_TO_END_POINT, APPEARANCE_END_ADDRESS, MOVE_TO_ROUTE_SECOND, MOVE_TO_START_ADDRESS
    }

}

private const val APPEARANCE_TEXT_ANIM_DURATION = 700L
private const val EXTEND_CIRCLE_ANIM_DURATION = 250L
private const val COLLAPSE_CIRCLE_ANIM_DURATION = 1300L
private const val RADAR_EXTEND_ANIM_DURATION = 1400L
private const val RADAR_DISAPPEARANCE_ANIM_DURATION = 300L
private const val APPEARANCE_END_POINT = 300L
private const val MOVE_CAMERA_DURATION = 2500
private const val CAMERA_DELAY = 1500L
private const val ROUTE_ANIM_DURATION = 2800
/**
 * Used by obtainScale: at zoom 11 and below the scale is 0.5, and it rises linearly to 1 at zoom
 * 17.
 */
private const val minScale = 0.5f
private const val minZoomScale = 11f
private const val maxZoomScale = 17f

const val POINT_ZOOM = 17f

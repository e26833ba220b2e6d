/*
 * Draws trip overlays on a Canvas laid over a GoogleMap: the route, waypoint pins, the driver's
 * car, nearby cabs, arrival-time labels, address cards and a driver end-location icon. Positions
 * are stored as LatLng and turned into view pixels by getPoint, a linear mapping across the map's
 * visible bounds. init must run before anything is projected; earlier showCar and showCabs calls
 * are parked and replayed there. Each onDraw reads fresh bounds and zoom from the map, reprojects
 * every stored position and paints the layers in a fixed order. Running animations keep calling
 * invalidate until their fraction reaches 1, and touch handling hit-tests the rectangles recorded
 * during the last draw.
 */
package com.elvavia.taxi.ui.customview.mapoverlay

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.CornerPathEffect
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.os.SystemClock
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.maps.android.SphericalUtil
import com.elvavia.taxi.R
import com.elvavia.taxi.extension.getBitmap
import com.elvavia.taxi.extension.isNightMode
import com.elvavia.taxi.extension.toPx
import com.elvavia.taxi.features.address.MapAddress
import com.elvavia.taxi.model.Address
import com.elvavia.taxi.model.Cab
import com.elvavia.taxi.model.Location
import com.elvavia.taxi.ui.customview.mapaddress.AbstractMapAddressView
import com.elvavia.taxi.ui.customview.mapaddress.EndMapAddressView
import com.elvavia.taxi.ui.customview.mapaddress.StartMapAddressView
import com.elvavia.taxi.util.DisplayUtils
import com.elvavia.taxi.util.IconUtil
import com.elvavia.taxi.util.OnClickStrategy
import kotlin.math.abs
import kotlin.math.max
import kotlin.random.Random

/**
 * Car slide length in milliseconds, measured with SystemClock.uptimeMillis.
 */
private const val carAnimationDuration = 8000L
/**
 * Cab slide length in milliseconds, measured with System.currentTimeMillis.
 */
private const val cabMoveAnimationDuration = 15000L
/**
 * Used for both the grow-in and the shrink-out of cabs.
 */
private const val cabAppearanceDuration = 1000L
private const val minZoomScale = 11f
private const val maxZoomScale = 16f
private const val minScale = 0.5f
private const val maxScale = 1f

class MapOverlayView : View {
    /**
     * Invoked through endDriverLocationClickStrategy when a touch lands inside the driver
     * end-location icon as last drawn.
     */
    interface OnEndDriverLocationClickListener {
        fun onEndDriverLocationClickListener()
    }

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    /**
     * Null until init. While it is null, onDraw keeps whatever bounds and zoom were stored before.
     */
    private var map: GoogleMap? = null

    /**
     * Camera zoom read in init and in each onDraw; it feeds obtainScale and so sets the car bitmap
     * size.
     */
    private var zoom: Float = 0f

    /**
     * Called when the car's slide finishes in drawCar(canvas). The flag reset right after it
     * limits this to one call per slide.
     */
    var onEndCarAnimation: (() -> Unit)? = null

    /**
     * Must be called before any position can be projected. It stores the map's current bounds and
     * zoom, then replays a car position and cabs that arrived earlier, since showCar and showCabs
     * no longer defer once bounds exist.
     */
    fun init(googleMap: GoogleMap) {
        this@MapOverlayView.map = googleMap
        latLngBounds = googleMap.projection.visibleRegion.latLngBounds
        zoom = map!!.cameraPosition.zoom

        // Cleared after the replay so a later init does not replay it again.
        initCarLatLng?.let {
            showCar(it, carColor)
            initCarLatLng = null
        }

        if (skippedCabs.isNotEmpty()) {
            showCabs(skippedCabs.toList())
            skippedCabs.clear()
        }
    }

    /**
     * Reprojects with the bounds stored so far. The invalidate leads to onDraw, which reads fresh
     * bounds and reprojects again.
     */
    fun onCameraMove() {
        getPoints()
        invalidate()
    }

    //region polyline
    private val polyline = arrayListOf<LatLng>()
    /**
     * Pixel positions of polyline, index for index, rebuilt from the current bounds by
     * getPolylinePoints.
     */
    private val pathPolyline = arrayListOf<PointF>()
    //endregion

    //region marker
    private val points = arrayListOf<LatLng>()
    /**
     * Marker bitmaps decoded by showPoints; index i belongs to points[i] and pathPoints[i].
     */
    private val pointsBitMap = arrayListOf<Bitmap>()
    private val pathPoints = arrayListOf<PointF>()
    //endregion

    //region car
    private var carLatLng: LatLng? = null
    private var carPointF: PointF? = null
    /**
     * SystemClock.uptimeMillis at the start of the current car slide.
     */
    private var startAnim = 0L
    private var carColor: String? = null
    /**
     * Target heading of the car, taken from the previous position towards the new one.
     */
    private var carBearing: Float = 0F
    /**
     * Heading before the slide began; the turn phase interpolates from it to carBearing.
     */
    private var startAnimBearing: Float = 0F
    private var isCarAnimation: Boolean = false
    /**
     * Base bitmap decoded on the first getCarBitmap call and kept for every later call.
     */
    private var carBitmap: Bitmap? = null
    /**
     * Bitmap drawn most recently. Each draw recycles it before replacing it, so the car and all
     * cabs share it and no other code may hold on to it.
     */
    private var scaledCarBitmap: Bitmap? = null
    /**
     * Pixel positions captured when the slide starts. They are not reprojected; drawCar(canvas)
     * offsets them by the camera's movement instead.
     */
    private var startCarAnimPointF: PointF? = null
    private var endCarAnimPointF: PointF? = null
    /**
     * Car position received before init, replayed there.
     */
    private var initCarLatLng: LatLng? = null
    //endregion

    //region other
    private var latLngBounds: LatLngBounds? = null
    /**
     * Shared anchor for both arrival-time labels; showArriveTime and showArriveTime2 each
     * overwrite it.
     */
    private var arriveTimeLatLng: LatLng? = null
    private var arriveTimePointF: PointF? = null
    private var arriveTimeText: String = ""

    /**
     * Each LatLng here has a PointF that is set to null when the LatLng changes and refilled by
     * getPoints on the next draw.
     */
    private var startAddressLatLng: LatLng? = null
    private var startAddressPointF: PointF? = null
    private var endAddressLatLng: LatLng? = null
    private var endAddressPointF: PointF? = null
    private var driverEndLocationLatLng: LatLng? = null
    private var driverEndLocationPointF: PointF? = null
    //endregion

    //region arriveTime
    private val arriveTimeHeight = 32.toPx()
    private val arriveTimeWidth = 58.toPx()
    //endregion

    //region paint
    private val paintPath = Paint(Paint.ANTI_ALIAS_FLAG)
    private val paintArriveTimeBackground = Paint(Paint.ANTI_ALIAS_FLAG)
    private val paintArriveTimeStroke = Paint(Paint.ANTI_ALIAS_FLAG)
    private val paintArriveTimeText = Paint(Paint.ANTI_ALIAS_FLAG)
    private val textBounds = Rect()
    //endregion

    //region draw
    private val rectF = RectF()
    /**
     * Route path shared by drawRoute and the car connector line; onDraw resets it every frame.
     */
    private val path = Path()
    //endregion

    //region line
    private val pointNW = PointF()
    private val pointNE = PointF()
    private val pointSW = PointF()
    private val pointSE = PointF()
    /**
     * The edge lines share the corner PointF objects, so onMeasure moving a corner also moves the
     * edges; pointNW stays at (0, 0).
     */
    private var leftLine = Line(pointNW, pointSW)
    private var rightLine = Line(pointNE, pointSE)
    private var topLine = Line(pointNW, pointNE)
    private var bottomLine = Line(pointSW, pointSE)
    /**
     * Reused for each route segment in drawRoute.
     */
    private val line = Line()
    //endregion

    private val interpolator = LinearInterpolator()

    //cab
    private val overlayCabs = mutableListOf<OverlayCab>()

    /**
     * APPEARANCE grows a cab from nothing, DISAPPEARANCE shrinks it and then drops it, MOVE turns
     * and then slides it, and NONE draws it still.
     */
    private enum class CarState {
        APPEARANCE,
        DISAPPEARANCE,
        MOVE,
        NONE,
    }

    /**
     * Animation state per cab. startAnim uses System.currentTimeMillis. alternative is drawn once
     * per instance, so a cab keeps the same icon variant across frames and updates.
     */
    private data class OverlayCab(
        var cab: Cab,
        var state: CarState = CarState.APPEARANCE,
        var startAnim: Long = System.currentTimeMillis()
    ) {
        var startAnimBearing: Float = 0f
        var startAnimPoint = PointF()
        var currentPoint = PointF()
        var endAnimPoint = PointF()
        var bearing: Float = 0f
        val alternative = Random.nextBoolean()
    }

    /**
     * Last measured size; onMeasure updates bounds and corners only when it changes.
     */
    private var lastWidth = 0
    private var lastHeight = 0

    /**
     * Has no parent. drawArriveTime2 measures, lays out and draws it onto this overlay's canvas by
     * hand, as drawAddress does with the address views.
     */
    private val textView = TextView(context)

    private var arriveTime2: CharSequence = ""

    private val startAddressView = StartMapAddressView(context)
    private val endAddressView = EndMapAddressView(context)

    /**
     * Cabs passed to showCabs before init, replayed once in init.
     */
    private val skippedCabs = mutableListOf<Cab>()
    /**
     * Screen rectangles of the address cards as last drawn, used by onTouchEvent; null when a card
     * was not drawn.
     */
    private var startAddressRectF: RectF? = null
    private var endAddressRectF: RectF? = null

    private val driverEndLocationImageView = ImageView(context)
    /**
     * Icon bounds as last drawn. They are cleared when the location changes, so taps do not match
     * until the icon is drawn again.
     */
    private var driverEndLocationRectF: RectF? = null
    private val endDriverLocationClickStrategy = OnClickStrategy.Single()
    private var onEndDriverLocationClickListener: OnEndDriverLocationClickListener? = null

    /**
     * showPolyline and showPoints are checked on every draw. showCar is checked only when a new
     * position arrives, so a car already placed keeps being drawn.
     */
    private var showPolyline = true
    private var showCar = true
    private var showPoints = true

    /**
     * The route colour depends on night mode. The label text view gets its background, colour and
     * padding once here.
     */
    init {
        paintPath.apply {
            strokeWidth = 2.toPx().toFloat()
            style = Paint.Style.STROKE
            color = if (context.isNightMode()) {
                Color.parseColor("#FFCB01")
            } else {
                Color.parseColor("#4D535F")
            }
            pathEffect = CornerPathEffect(4.toPx().toFloat())
        }

        paintArriveTimeStroke.apply {
            strokeWidth = 1.toPx().toFloat()
            style = Paint.Style.STROKE
            color = Color.parseColor("#FBCE22")
        }

        paintArriveTimeBackground.apply {
            style = Paint.Style.FILL
            color = Color.WHITE
        }

        paintArriveTimeText.apply {
            color = Color.parseColor("#6183B4")
            textSize = 10.toPx().toFloat()
        }

        textView.run {
            setBackgroundResource(R.drawable.bkg_white70_corner_10)
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.colorPrimaryText
                ),
            )
            setPadding(
                10.toPx(),
                10.toPx(),
                10.toPx(),
                10.toPx(),
            )
        }

        driverEndLocationImageView.setImageResource(R.drawable.ic_driver_end_location)
    }

    /**
     * Reprojects every stored position with the current bounds. The early return at the top is
     * what the later !! and getMarkerPoints() rely on.
     */
    private fun getPoints() {
        latLngBounds ?: return

        if (polyline.isNotEmpty()) {
            getPolylinePoints()
        }
        if (points.isNotEmpty()) {
            getMarkerPoints()
        }
        if (carLatLng != null) {
            calculateCarPoint()
        }

        if (arriveTimeLatLng != null) {
            arriveTimePointF = getPoint(arriveTimeLatLng!!, latLngBounds!!)
        }

        if (startAddressLatLng != null) {
            startAddressPointF = getPoint(startAddressLatLng!!, latLngBounds!!)
        }
        if (endAddressLatLng != null) {
            endAddressPointF = getPoint(endAddressLatLng!!, latLngBounds!!)
        }

        if (driverEndLocationLatLng != null) {
            driverEndLocationPointF = getPoint(driverEndLocationLatLng!!, latLngBounds!!)
        }

        calculateCabPoint()
    }

    private fun calculateCarPoint() {
        latLngBounds ?: return

        carLatLng?.let {
            carPointF = getPoint(it, latLngBounds!!)
            invalidate()
        }
    }

    /**
     * Reprojects each cab from cab.location. For a moving cab this is the destination, and drawCab
     * subtracts endAnimPoint minus currentPoint so the slide follows the camera.
     */
    private fun calculateCabPoint() {
        latLngBounds ?: return

        overlayCabs.forEach {
            it.currentPoint = getPoint(it.cab.location.toLatLng(), latLngBounds!!)
            Log.d("MapOverlay", it.currentPoint.toString())
        }

        invalidate()
    }

    /**
     * Replaces the route and projects it at once. Before init nothing is projected until the first
     * onDraw after init.
     */
    fun showPolyline(list: List<LatLng>) {
        polyline.clear()
        polyline.addAll(list)
        getPolylinePoints()
        invalidate()
    }

    /**
     * Only sets the flag; the next draw honours it.
     */
    fun showPolyline(show: Boolean) {
        this@MapOverlayView.showPolyline = show
    }

    private fun getPolylinePoints() {
        latLngBounds ?: return

        val points = polyline.map { getPoint(it, latLngBounds!!) }
        pathPolyline.clear()
        pathPolyline.addAll(points)
    }

    /**
     * The colour is stored even when the position is deferred. With showCar false the position is
     * not recorded, so the car stays where it was.
     */
    fun showCar(latLng: LatLng, color: String?) {
        carColor = color
        if (latLngBounds == null) {
            initCarLatLng = latLng
            return
        }
        val point = getPoint(latLng, latLngBounds!!)
        if (showCar) {
            drawCar(point, latLng)
        }
    }

    fun showCar(show: Boolean) {
        showCar = show
    }

    /**
     * Linear mapping, not a map projection: latitude runs bottom to top across the height between
     * the paddings, and longitude runs left to right across the full width. Example: bounds
     * 50.0–50.1 N and 30.0–30.2 E in a 1000×2000 view without padding map (50.025, 30.05) to
     * fractions 0.75 and 0.25, so to (250, 1500).
     */
    private fun getPoint(latLng: LatLng, bounds: LatLngBounds): PointF {
        val heightBounds =
            abs(bounds.northeast.latitude - bounds.southwest.latitude)
        val widthBounds =
            abs(bounds.northeast.longitude - bounds.southwest.longitude)
        val latLngPoints = Pair(
            1 - (latLng.latitude - bounds.southwest.latitude).div(heightBounds),
            (latLng.longitude - bounds.southwest.longitude).div(widthBounds)
        )
        return PointF(
            (width * latLngPoints.second).toFloat(),
            ((height - paddingBottom - paddingTop) * latLngPoints.first).toFloat() + paddingTop
        )
    }

    /**
     * Does work only on a size change. rectF becomes the view bounds, used for route clipping and
     * for choosing label sides, and the corners of the edge lines follow the measured size.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (lastWidth != measuredWidth || lastHeight != measuredHeight) {
            lastWidth = measuredWidth
            lastHeight = measuredHeight
            rectF.set(0f, 0f, measuredWidth.toFloat(), measuredHeight.toFloat())

            //calculate line points
            pointNE.x = measuredWidth.toFloat()
            pointSW.y = measuredHeight.toFloat()
            pointSE.x = measuredWidth.toFloat()
            pointSE.y = measuredHeight.toFloat()
        }
    }

    /**
     * Fresh bounds and zoom are read before reprojecting. Order matters: path is reset before
     * drawRoute adds to it, drawCar may reset it again only after the route is already on the
     * canvas, and later layers paint over earlier ones.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        map?.let {
            latLngBounds = it.projection.visibleRegion.latLngBounds
            zoom = it.cameraPosition.zoom
        }

        latLngBounds ?: return
        getPoints()
        path.reset()

        drawRoute(canvas)

        drawCar(canvas)

        drawArriveTime(canvas)

        getMarkerPoints(canvas)

        // drawCab advances the iterator itself, so it can remove a cab whose shrink has finished
        // without breaking the loop.
        val iter = overlayCabs.iterator()
        while (iter.hasNext()) {
            drawCab(canvas, iter)
        }

        drawArriveTime2(canvas)

        drawAddresses(canvas)
        drawDriverEndLocation(canvas)
    }

    /**
     * Needs pathPoints filled by getPoints earlier in the same onDraw. With exactly two points the
     * first pin is skipped. The first and last pins sit with their bottom centre on the point; the
     * others are centred on it.
     */
    private fun getMarkerPoints(canvas: Canvas) {
        if (!showPoints) return

        if (pointsBitMap.isEmpty()) return
        val size = pointsBitMap.size
        for (i in 0 until size) {
            if (points.size == 2 && i == 0) continue
            val bm = pointsBitMap[i]
            canvas.drawBitmap(
                bm,
                pathPoints[i].x - bm.width / 2,
                if (i == 0 || i == points.size - 1) {
                    pathPoints[i].y - bm.height
                } else {
                    pathPoints[i].y - bm.height / 2
                },
                null,
            )
        }
    }

    /**
     * Draws one cab and advances the iterator. Elapsed time counts from the cab's startAnim, set
     * when showCabs last changed its state.
     */
    private fun drawCab(canvas: Canvas, iter: MutableIterator<OverlayCab>) {
        val cab = iter.next()
        val time: Long = System.currentTimeMillis() - cab.startAnim
        val end = cab.currentPoint
        val start = cab.startAnimPoint
        when (cab.state) {
            CarState.NONE -> {
                scaledCarBitmap?.recycle()
                scaledCarBitmap = getCarBitmap(cab.bearing, alternative = cab.alternative)
                canvas.drawBitmap(
                    scaledCarBitmap!!,
                    cab.currentPoint.x - scaledCarBitmap!!.width / 2,
                    cab.currentPoint.y - scaledCarBitmap!!.height / 2,
                    null,
                )
            }
            // start and endAnim are pixels captured in showCabs. Subtracting vtrs, which is
            // endAnim minus the reprojected destination, shifts the whole slide by how far the
            // camera has moved since then.
            CarState.MOVE -> {
                val endAnim = cab.endAnimPoint
                val vtrs = PointF(endAnim.x - end.x, endAnim.y - end.y)
                val frac = interpolator.getInterpolation(time.toFloat() / DURATION_CAB_MOVE)
                if (frac < 1) {
                    // the first part of the animation turns the car, the rest moves it
                    val pathFraction = 0.15

                    val pathFractionPoint: PointF
                    val bearing: Float
                    // The first 15% only turns the cab in place, which is 2250 ms of the 15000 ms
                    // move. In the slide, frac 0.575 gives progress (0.575 - 0.15) / 0.85 = 0.5,
                    // halfway from start to endAnim.
                    if (frac < pathFraction) {
                        pathFractionPoint = start
                        bearing =
                            (cab.startAnimBearing +
                                (
                                    (cab.bearing - cab.startAnimBearing) *
                                        (frac / pathFraction)
                                        .toFloat()
                                    ))
                    } else {
                        pathFractionPoint = PointF(
                            start.x +
                                (endAnim.x - start.x) *
                                ((frac - pathFraction) / (1 - pathFraction)).toFloat(),
                            start.y +
                                (endAnim.y - start.y) *
                                ((frac - pathFraction) / (1 - pathFraction)).toFloat(),
                        )
                        bearing = cab.bearing
                    }

                    scaledCarBitmap?.recycle()
                    scaledCarBitmap = getCarBitmap(bearing, alternative = cab.alternative)

                    canvas.drawBitmap(
                        scaledCarBitmap!!,
                        pathFractionPoint.x - vtrs.x - scaledCarBitmap!!.width / 2,
                        pathFractionPoint.y - vtrs.y - scaledCarBitmap!!.height / 2,
                        null,
                    )

                    // Keeps frames coming until the fraction reaches 1.
                    invalidate()
                } else {
                    // At the end the cab is drawn at its reprojected position and becomes static.
                    drawCab(cab, canvas, end)
                    cab.state = CarState.NONE
                }
            }
            // Scale follows frac from 0 to 1 over cabAppearanceDuration. getCarBitmap clamps the
            // size to at least 1 px, so frac 0 still yields a bitmap.
            CarState.APPEARANCE -> {
                val frac = interpolator.getInterpolation(time.toFloat() / cabAppearanceDuration)
                if (frac < 1) {
                    scaledCarBitmap?.recycle()
                    scaledCarBitmap = getCarBitmap(
                        scaleFactor = frac,
                        bearing = cab.bearing,
                        alternative = cab.alternative,
                    )
                    canvas.drawBitmap(
                        scaledCarBitmap!!,
                        end.x - scaledCarBitmap!!.width / 2,
                        end.y - scaledCarBitmap!!.height / 2,
                        null,
                    )
                    invalidate()
                } else {
                    this@MapOverlayView.drawCab(cab, canvas, end)
                    cab.state = CarState.NONE
                }
            }

            // Mirror of APPEARANCE with scale 1 - frac. The frame in which frac reaches 1 removes
            // the cab and draws nothing for it.
            CarState.DISAPPEARANCE -> {
                val frac = interpolator.getInterpolation(time.toFloat() / cabAppearanceDuration)
                if (frac < 1) {
                    scaledCarBitmap?.recycle()
                    scaledCarBitmap = getCarBitmap(
                        scaleFactor = 1 - frac,
                        bearing = cab.bearing,
                        alternative = cab.alternative,
                    )

                    canvas.drawBitmap(
                        scaledCarBitmap!!,
                        end.x - scaledCarBitmap!!.width / 2,
                        end.y - scaledCarBitmap!!.height / 2,
                        null,
                    )
                    invalidate()
                } else {
                    iter.remove()
                }
            }
        }
    }

    /**
     * Static draw at end with the cab's heading and full zoom scale.
     */
    private fun drawCab(cab: OverlayCab, canvas: Canvas, end: PointF) {
        scaledCarBitmap?.recycle()
        scaledCarBitmap = getCarBitmap(
            bearing = cab.bearing,
            alternative = cab.alternative,
        )

        canvas.drawBitmap(
            scaledCarBitmap!!,
            end.x - scaledCarBitmap!!.width / 2,
            end.y - scaledCarBitmap!!.height / 2,
            null,
        )
    }

    /**
     * Draws a static car when no slide is running. Otherwise it uses the same turn-then-slide
     * scheme as the cabs, timed with SystemClock.uptimeMillis over DURATION_CAR_MOVE.
     */
    private fun drawCar(canvas: Canvas) {
        carPointF ?: return
        if (!isCarAnimation) {
            scaledCarBitmap?.recycle()
            scaledCarBitmap = getCarBitmap(carBearing)
            carPointF?.let {
                canvas.drawBitmap(
                    scaledCarBitmap!!,
                    it.x - scaledCarBitmap!!.width / 2,
                    it.y - scaledCarBitmap!!.height / 2,
                    null,
                )
            }
        } else {
            // carPointF is reprojected each frame while the slide's end points are not, and this
            // offset moves the slide with the camera. Example: if a pan puts carPointF 30 px left
            // of endCarAnimPointF, vtrs.x is 30 and every frame is drawn 30 px further left.
            val vtrs = PointF(
                endCarAnimPointF!!.x - carPointF!!.x,
                endCarAnimPointF!!.y - carPointF!!.y,
            )
            val timeElapsed = SystemClock.uptimeMillis() - startAnim
            val frac = interpolator.getInterpolation(timeElapsed.toFloat() / DURATION_CAR_MOVE)
            if (frac < 1) {
                // the first part of the animation turns the car, the rest moves it
                val pathFraction = 0.15

                val pathFractionPoint: PointF
                val bearing: Float
                // The first 15% turns the car in place (1200 ms of 8000). The rest slides linearly
                // from startCarAnimPointF to endCarAnimPointF.
                if (frac < pathFraction) {
                    pathFractionPoint = startCarAnimPointF!!
                    bearing = (
                        startAnimBearing +
                            (
                                (carBearing - startAnimBearing) *
                                    (frac / pathFraction)
                                    .toFloat()
                                ))
                } else {
                    pathFractionPoint = PointF(
                        startCarAnimPointF!!.x +
                            (endCarAnimPointF!!.x - startCarAnimPointF!!.x) *
                            ((frac - pathFraction) / (1 - pathFraction)).toFloat(),
                        startCarAnimPointF!!.y +
                            (endCarAnimPointF!!.y - startCarAnimPointF!!.y) *
                            ((frac - pathFraction) / (1 - pathFraction)).toFloat(),
                    )
                    bearing = carBearing
                }

                scaledCarBitmap?.recycle()
                scaledCarBitmap = getCarBitmap(bearing)

                // With a route and fewer than three points, a segment is drawn from the moving car
                // to the first route point. The path reset does not affect the route, whose path
                // drawRoute has already drawn.
                if (pathPolyline.isNotEmpty() && points.size < 3) {
                    path.reset()
                    drawLine(
                        PointF(
                            pathFractionPoint.x - vtrs.x,
                            pathFractionPoint.y - vtrs.y,
                        ),
                        pathPolyline[0],
                    )
                    canvas.drawPath(path, paintPath)
                }

                canvas.drawBitmap(
                    scaledCarBitmap!!,
                    pathFractionPoint.x - vtrs.x - scaledCarBitmap!!.width / 2,
                    pathFractionPoint.y - vtrs.y - scaledCarBitmap!!.height / 2,
                    null,
                )

                invalidate()
            } else {
                // The flag is cleared right after, so onEndCarAnimation fires once per slide.
                if (isCarAnimation) {
                    onEndCarAnimation?.invoke()
                }
                isCarAnimation = false
                scaledCarBitmap?.recycle()
                scaledCarBitmap = getCarBitmap(carBearing)

                canvas.drawBitmap(
                    scaledCarBitmap!!,
                    carPointF!!.x - scaledCarBitmap!!.width / 2,
                    carPointF!!.y - scaledCarBitmap!!.height / 2,
                    null,
                )
            }
        }
    }

    /**
     * Draws only the part of each segment inside the view. A segment fully inside is added as is,
     * and one crossing a single edge is cut at the crossing. One with both ends outside is added
     * between two edge crossings, or skipped if it crosses none. All pieces go into path, which is
     * drawn once at the end.
     */
    private fun drawRoute(canvas: Canvas) {
        if (!showPolyline) return
        val size = pathPolyline.size
        var i = 0
        // Stops before the last index because each step reads i + 1; an empty or one-point route
        // draws nothing.
        while (i < size && i != pathPolyline.size - 1) {
            val startX = pathPolyline[i].x
            val startY = pathPolyline[i].y
            val startPoint = PointF(startX, startY)
            val finishX = pathPolyline[i + 1].x
            val finishY = pathPolyline[i + 1].y
            val finishPoint = PointF(finishX, finishY)
            line.p1 = pathPolyline[i]
            line.p2 = pathPolyline[i + 1]

            when {
                rectF.contains(startX, startY) && rectF.contains(finishX, finishY) -> {
                    drawLine(line.p1, line.p2)
                }
                rectF.contains(startX, startY) && !rectF.contains(finishX, finishY) -> {
                    if (getIntersectionPoint(line) != null) {
                        val intersectionPoint = getIntersectionPoint(line)
                        drawLine(startPoint, intersectionPoint)
                    }
                }
                !rectF.contains(startX, startY) && rectF.contains(finishX, finishY) -> {
                    if (getIntersectionPoint(line) != null) {
                        val intersectionPoint = getIntersectionPoint(line)
                        drawLine(intersectionPoint, finishPoint)
                    }
                }
                // The reverse edge order is the forward order backwards, so whenever two or more
                // edges are crossed the two calls pick different edges. For example, crossing left
                // and top gives left, then top.
                !rectF.contains(startX, startY) && !rectF.contains(finishX, finishY) -> {
                    if (getIntersectionPoint(line) != null) {
                        val intersectionPointStartFinish = getIntersectionPoint(line)
                        val intersectionPointFinishStart = getIntersectionPoint(line, true)
                        drawLine(intersectionPointStartFinish, intersectionPointFinishStart)
                    }
                }
            }
            i += 1
        }
        canvas.drawPath(path, paintPath)
    }

    /**
     * Each call adds a separate subpath. A null end, as from a missed edge crossing, adds nothing.
     */
    private fun drawLine(start: PointF?, end: PointF?) {
        end ?: return
        start ?: return
        path.moveTo(start.x, start.y)
        path.lineTo(end.x, end.y)
    }

    /**
     * Tries the view edges in a fixed order and returns the first crossing found, or null when the
     * segment meets none.
     */
    private fun getIntersectionPoint(
        line: Line,
        isReverse: Boolean = false,
    ): PointF? {
        return if (isReverse) {
            Intersection.detect(topLine, line)
                ?: Intersection.detect(bottomLine, line)
                ?: Intersection.detect(rightLine, line)
                ?: Intersection.detect(leftLine, line)
        } else {
            Intersection.detect(leftLine, line)
                ?: Intersection.detect(rightLine, line)
                ?: Intersection.detect(bottomLine, line)
                ?: Intersection.detect(topLine, line)
        }
    }

    /**
     * Ignores moves under 3 m. A slide starts only when the car is already on screen and no slide
     * is running; the first position just places the car. A position arriving mid-slide updates
     * carPointF but not endCarAnimPointF, so the running slide is shifted by their difference.
     */
    private fun drawCar(point: PointF, latLng: LatLng) {
        if (carLatLng != null && SphericalUtil.computeDistanceBetween(carLatLng, latLng) < 3) {
            return
        }
        if (carLatLng != latLng && carPointF != null && !isCarAnimation) {
            isCarAnimation = true
            startAnim = SystemClock.uptimeMillis()
            endCarAnimPointF = point
            startCarAnimPointF = carPointF
            startAnimBearing = carBearing
            // Heading from the previous position to the new one, or 0 if there was none.
            carBearing = carLatLng?.let { SphericalUtil.computeHeading(it, latLng).toFloat() } ?: 0f
        }
        this@MapOverlayView.carPointF = point
        carLatLng = latLng
        invalidate()
    }

    /**
     * Builds a new car bitmap on each call. Its size is obtainScale times scaleFactor, clamped to
     * at least 1×1; the drawable is painted over a mutable copy of the scaled base, which is then
     * rotated by bearing into a new filtered bitmap. If the copy fails, the unrotated scaled
     * bitmap is returned. Callers keep the result in scaledCarBitmap and recycle it on the next
     * draw.
     */
    private fun getCarBitmap(
        bearing: Float,
        scaleFactor: Float = 1f,
        alternative: Boolean = false,
    ): Bitmap {
        val car = ResourcesCompat.getDrawable(
            resources,
            IconUtil.getCarIcon(alternative, carColor),
            null,
        )!!

        if (carBitmap == null) {
            carBitmap = context.getBitmap(IconUtil.getCarIcon(alternative, carColor))
        }

        val scale = obtainScale(scaleFactor)
        // Example: a drawable of 40×80 px at zoom 13 gets scale 0.7, so the bitmap is 28×56.
        var widthOrig = (car.intrinsicWidth * scale).toInt()
        var heightOrig = (car.intrinsicHeight * scale).toInt()

        if (widthOrig < 1) {
            widthOrig = 1
        }
        if (heightOrig < 1) {
            heightOrig = 1
        }

        val bitmap = Bitmap.createScaledBitmap(carBitmap!!, widthOrig, heightOrig, false)

        val matrix = Matrix()
        matrix.postRotate(bearing)
        val mb = bitmap.copy(Bitmap.Config.ARGB_8888, true) ?: return bitmap
        val canvas = Canvas(mb)
        car.setBounds(0, 0, canvas.width, canvas.height)
        car.draw(canvas)

        return Bitmap.createBitmap(
            mb,
            0,
            0,
            bitmap.width,
            bitmap.height,
            matrix,
            true,
        )
    }

    /**
     * Below minZoomScale the scale stays at minScale. Above it, 0.1 is added per zoom level, so
     * zoom 16 gives 1.0 and zoom 13.5 gives 0.75, before scaleFactor multiplies.
     */
    private fun obtainScale(scaleFactor: Float): Float {
        return if (zoom < minZoomScale) {
            minScale * scaleFactor
        } else {
            (0.1f * (zoom - minZoomScale) + minScale) * scaleFactor
        }
    }

    /**
     * The box opens toward the view centre: to the right of a point in the left half and below a
     * point in the upper half, offset horizontally by bottomPadding. Lines split on \n are centred
     * in the box; the first baseline is 13.toPx() under its top, and each following line is one
     * text line height lower.
     */
    private fun drawArriveTime(canvas: Canvas) {
        if (arriveTimePointF == null) return
        if (arriveTimeText.isEmpty()) return

        var y = arriveTimePointF!!.y

        val bottomPadding = 12.toPx()
        val top: Float
        val bottom: Float
        val left: Float
        val right: Float

        if (arriveTimePointF!!.x < rectF.centerX()) {
            right = arriveTimePointF!!.x + arriveTimeWidth + bottomPadding
            left = arriveTimePointF!!.x + bottomPadding
        } else {
            right = arriveTimePointF!!.x - bottomPadding
            left = arriveTimePointF!!.x - arriveTimeWidth - bottomPadding
        }
        if (y < rectF.centerY()) {
            top = y
            bottom = y + arriveTimeHeight
        } else {
            top = y - arriveTimeHeight
            bottom = y
        }

        canvas.drawRoundRect(left, top, right, bottom, 5f, 5f, paintArriveTimeBackground)

        canvas.drawRoundRect(left, top, right, bottom, 5f, 5f, paintArriveTimeStroke)

        y = top + 13.toPx()

        arriveTimeText.split("\n").forEach { text ->
            paintArriveTimeText.getTextBounds(text, 0, text.length, textBounds)

            canvas.drawText(
                text,
                (arriveTimeWidth - textBounds.width()) / 2 - 1.toPx() + left,
                y,
                paintArriveTimeText,
            )

            y += paintArriveTimeText.descent() - paintArriveTimeText.ascent()
        }
    }

    /**
     * The icon's top-left corner sits on the point, and its rectangle is recorded for
     * onTouchEvent.
     */
    private fun drawDriverEndLocation(canvas: Canvas) {
        val point: PointF = driverEndLocationPointF ?: return
        driverEndLocationImageView.measure(
            View.MeasureSpec.UNSPECIFIED,
            View.MeasureSpec.UNSPECIFIED,
        )

        canvas.save()
        canvas.translate(
            point.x,
            point.y,
        )
        driverEndLocationImageView.layout(
            0,
            0,
            driverEndLocationImageView.measuredWidth,
            driverEndLocationImageView.measuredHeight,
        )
        driverEndLocationImageView.draw(canvas)
        canvas.restore()
        driverEndLocationRectF = RectF(
            point.x,
            point.y,
            point.x + driverEndLocationImageView.measuredWidth,
            point.y + driverEndLocationImageView.measuredHeight,
        )
    }

    /**
     * Keeps the two cards from overlapping. diff > 0 means the start point is lower, and the card
     * of the upper point is raised by the overlap. Example: with the taller card 120 px high,
     * start at y 800 and end at y 750, diff is 50 and overlap is 70, so the end card moves up 70
     * px. A missing point falls back to (0, 0), and drawAddress still skips a view with no
     * address.
     */
    private fun drawAddresses(canvas: Canvas) {
        val startPoint = startAddressPointF ?: PointF()
        val endPoint = endAddressPointF ?: PointF()

        val height = max(startAddressView.measuredHeight, endAddressView.measuredHeight)

        val diff = startPoint.y - endPoint.y
        val overlap = if (abs(diff) < height) height - abs(diff) else 0f
        val startBottomPadding: Float
        val endBottomPadding: Float
        val upperPointY: Float

        if (diff > 0) {
            startBottomPadding = 0f
            endBottomPadding = overlap
            upperPointY = endPoint.y
        } else {
            startBottomPadding = overlap
            endBottomPadding = 0f
            upperPointY = startPoint.y
        }

        var startPointRef = startPoint.y
        var endPointRef = endPoint.y
        val spaceBetween = 5.toPx()
        // When the points are close, both cards take the upper point as their reference and so
        // choose the same side; the end card switches only at the tighter gap.
        if (abs(diff) < height * 2 + spaceBetween * 3) {
            startPointRef = upperPointY
        }
        if (abs(diff) < height + spaceBetween * 3) {
            endPointRef = upperPointY
        }

        startAddressRectF = drawAddress(
            canvas = canvas,
            addressView = startAddressView,
            point = startPoint,
            bottomMargin = startBottomPadding,
            pointRef = startPointRef - 100f,
        )
        endAddressRectF = drawAddress(
            canvas = canvas,
            addressView = endAddressView,
            point = endPoint,
            bottomMargin = endBottomPadding,
            pointRef = endPointRef - 100f,
        )
    }

    /**
     * Returns null when the view has no address. The card goes to the side toward the centre,
     * below the point when pointRef is above the padded centre line and above it otherwise. If the
     * card would fall outside 0 to the display width from DisplayUtils, it is centred on the point
     * instead, since (rightX + leftX) / 2 = pointX - width / 2. The returned rectangle is in view
     * coordinates.
     */
    private fun drawAddress(
        canvas: Canvas,
        addressView: AbstractMapAddressView,
        point: PointF?,
        bottomMargin: Float,
        pointRef: Float,
    ): RectF? {
        if (!addressView.hasAddress() || point == null) {
            return null
        }

        val maxX = DisplayUtils.widthInPixels()

        val pointX = point.x
        val pointY = point.y

        addressView.measure(
            View.MeasureSpec.UNSPECIFIED,
            View.MeasureSpec.UNSPECIFIED,
        )

        // bottomY leaves seven of these margins between the card and the point.
        val margin = 5.toPx()
        val rightX = pointX + margin
        val leftX = pointX - addressView.measuredWidth - margin
        val topY = pointY - bottomMargin
        val bottomY = pointY - addressView.measuredHeight - bottomMargin - margin * 7

        var x: Float
        if (pointX < rectF.centerX()) {
            x = rightX
        } else {
            x = leftX
        }
        val y: Float
        if (pointRef < rectF.centerY() - paddingBottom + paddingTop) {
            y = topY
        } else {
            y = bottomY
        }

        if (x < 0 || x + addressView.measuredWidth > maxX) {
            x = (rightX + leftX) / 2
        }

        canvas.save()
        canvas.translate(
            x,
            y,
        )
        addressView.layout(
            0,
            0,
            addressView.measuredWidth,
            addressView.measuredHeight,
        )
        addressView.draw(canvas)

        canvas.restore()

        return RectF(
            x,
            y,
            x + addressView.measuredWidth,
            y + addressView.measuredHeight,
        )
    }

    /**
     * Drawn only when both arriveTime2 and arriveTimePointF are set. The label goes to the side
     * toward the centre. Its top sits on the point unless that would pass the bottom padding; then
     * its bottom does. rightX places the view to the left of the point.
     */
    private fun drawArriveTime2(canvas: Canvas) {
        if (arriveTime2.isEmpty()) {
            return
        }
        if (arriveTimePointF == null) {
            return
        }
        val pointX = arriveTimePointF!!.x
        val pointY = arriveTimePointF!!.y

        textView.text = arriveTime2
        textView.measure(
            View.MeasureSpec.UNSPECIFIED,
            View.MeasureSpec.UNSPECIFIED,
        )

        val margin = 8.toPx()
        val rightX = pointX - textView.measuredWidth - margin
        val leftX = pointX + margin
        val bottomY = pointY - textView.measuredHeight

        val x: Float
        val y: Float

        if (pointX < rectF.centerX()) {
            x = leftX
        } else {
            x = rightX
        }
        if (pointY > rectF.bottom - textView.measuredHeight - paddingBottom) {
            y = bottomY
        } else {
            y = pointY
        }

        canvas.save()
        canvas.translate(
            x,
            y,
        )
        textView.layout(
            0,
            0,
            textView.measuredWidth,
            textView.measuredHeight,
        )
        textView.draw(canvas)

        canvas.restore()
    }

    /**
     * Resets the route, markers, car, arrival labels and cabs. Addresses, the driver end location
     * and the map binding are kept.
     */
    fun clear() {
        polyline.clear()
        pathPolyline.clear()
        points.clear()
        pointsBitMap.clear()
        pathPoints.clear()
        carPointF = null
        carLatLng = null
        arriveTimeLatLng = null
        arriveTimePointF = null
        arriveTime2 = ""
        arriveTimeText = ""
        overlayCabs.clear()
        invalidate()
    }

    /**
     * Decodes one bitmap per point. The first point gets getWaypointIcon(0), the last gets
     * getWaypointIcon of its index, and the middle ones get the plain waypoint marker. Pixel
     * positions follow at the next getPoints.
     */
    fun showPoints(route: List<LatLng>) {
        points.clear()
        points.addAll(route)
        pointsBitMap.clear()
        for (i in points.indices) {
            val resId =
                if (i == 0 || i == points.size - 1) {
                    getWaypointIcon(i)
                } else {
                    R.drawable.ic_waypoint_marker
                }
            pointsBitMap.add(
                context.getBitmap(resId),
            )
        }
        invalidate()
    }

    fun showPoints(show: Boolean) {
        showPoints = show
    }

    /**
     * Relies on latLngBounds being non-null; getPoints checks it first.
     */
    private fun getMarkerPoints() {
        val points = points.map { getPoint(it, latLngBounds!!) }
        pathPoints.clear()
        pathPoints.addAll(points)
    }

    /**
     * No pixel position is set here; getPoints computes it from the new point on the next draw.
     */
    fun showArriveTime(
        arriveText: String,
        point: LatLng,
    ) {
        arriveTimeLatLng = point
        arriveTimeText = arriveText
        invalidate()
    }

    /**
     * A null or empty time keeps the previous text. A null loc hides both arrival labels, because
     * neither can be placed.
     */
    fun showArriveTime2(
        time: CharSequence?,
        loc: LatLng?,
    ) {
        arriveTimeLatLng = loc
        arriveTimePointF = null
        if (!time.isNullOrEmpty()) {
            arriveTime2 = time
        }
        invalidate()
    }

    /**
     * The view's content and callback change now; its position is recomputed by getPoints on the
     * next draw.
     */
    fun showStartAddress(
        address: Address?,
        mapAddress: MapAddress?,
        showCity: Boolean,
        callback: StartMapAddressView.Callback?,
    ) {
        startAddressView.updateAddress(
            address = address,
            mapAddress = mapAddress,
            showCity = showCity,
        )
        startAddressView.callback = callback

        startAddressPointF = null
        startAddressLatLng = address?.location?.toLatLng()
        invalidate()
    }

    fun showEndAddress(
        address: Address?,
        mapAddress: MapAddress?,
        showCity: Boolean,
        callback: EndMapAddressView.Callback?,
        addressesCount: Int,
        showAddAddress: Boolean,
    ) {
        endAddressView.updateAddress(
            address = address,
            mapAddress = mapAddress,
            showCity = showCity,
        )
        endAddressView.callback = callback
        endAddressView.updateAddressesInfo(
            addressesCount = addressesCount,
            showAddAddress = showAddAddress,
        )

        endAddressPointF = null
        endAddressLatLng = address?.location?.toLatLng()
        invalidate()
    }

    /**
     * The old hit rectangle is dropped, so taps miss until the icon is drawn at its new place. A
     * null location removes the icon.
     */
    fun showEndDriverLocation(
        location: Location?,
        listener: OnEndDriverLocationClickListener?,
    ) {
        driverEndLocationLatLng = location?.toLatLng()
        onEndDriverLocationClickListener = listener
        driverEndLocationPointF = null
        driverEndLocationRectF = null
        invalidate()
    }

    fun showEndAddressTimeAndDistance(
        time: String,
        distance: String,
    ) {
        endAddressView.updateTimeAndDistance(
            time = time,
            distance = distance,
        )
        invalidate()
    }

    /**
     * The label texts are kept but stay hidden until an anchor is set again.
     */
    fun clearArriveTime() {
        arriveTimePointF = null
        arriveTimeLatLng = null
        invalidate()
    }

    fun setSkippedCabs(cabs: List<Cab>) {
        skippedCabs.clear()
        skippedCabs.addAll(cabs)
    }

    /**
     * Merges cabs by id. Unknown ids are added and grow in at their position. Known ids moved more
     * than 2 m get MOVE with the heading from the old to the new location; the rest keep their
     * previous cab data. Cabs missing from the list switch to DISAPPEARANCE and stay at the end of
     * the list until they have shrunk, and the shrink restarts each time a call omits them. Before
     * init the list is only parked.
     */
    fun showCabs(cabs: List<Cab>) {
        if (latLngBounds == null) {
            setSkippedCabs(cabs)
            return
        }
        val newCabs = mutableListOf<OverlayCab>()
        cabs.forEach { newCab ->
            val overlayCab = overlayCabs.firstOrNull { curCab -> newCab.id == curCab.cab.id }
            if (overlayCab == null) {
                val addedCab = OverlayCab(
                    cab = newCab,
                )
                addedCab.bearing = newCab.bearing.toFloat()
                addedCab.currentPoint = getPoint(newCab.location.toLatLng(), latLngBounds!!)
                newCabs.add(addedCab)
            } else {
                if (SphericalUtil.computeDistanceBetween(
                        overlayCab.cab.location.toLatLng(),
                        newCab.location.toLatLng(),
                    ) > 2
                ) {
                    overlayCab.startAnimBearing = overlayCab.bearing
                    overlayCab.bearing = SphericalUtil.computeHeading(
                        overlayCab.cab.location.toLatLng(),
                        newCab.location.toLatLng(),
                    ).toFloat()
                    overlayCab.cab = newCab
                    overlayCab.state = CarState.MOVE
                    overlayCab.startAnim = System.currentTimeMillis()
                    // The old pixels become the slide start, and the new location's pixels become
                    // both currentPoint and the slide end.
                    overlayCab.startAnimPoint = overlayCab.currentPoint
                    overlayCab.currentPoint =
                        getPoint(newCab.location.toLatLng(), latLngBounds!!)
                    overlayCab.endAnimPoint = overlayCab.currentPoint
                }
                newCabs.add(overlayCab)
                // Removing the match leaves overlayCabs holding exactly the cabs absent from this
                // call. A duplicate id later in the same call finds nothing and is added as new.
                overlayCabs.remove(overlayCab)
            }
        }
        overlayCabs.forEach {
            it.state = CarState.DISAPPEARANCE
            it.startAnim = System.currentTimeMillis()
        }
        newCabs.addAll(overlayCabs)
        overlayCabs.clear()
        overlayCabs.addAll(newCabs)
        invalidate()
    }

    /**
     * Reprojects only the cabs and requests a redraw.
     */
    fun invalidateCabs() {
        calculateCabPoint()
    }

    /**
     * Address taps are handled only when both cards have rectangles. A DOWN inside either card is
     * consumed so the matching UP arrives here. On UP, a tap in the rightmost 46.toPx() px of the
     * end card, with position below 4 and showAddAddress on, goes to onClickAddAddress; other taps
     * on a card go to onClickAddress.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (startAddressRectF != null && endAddressRectF != null) {
            val action = event.action

            val isStartAddress =
                startAddressPointF != null && startAddressRectF!!.contains(event.x, event.y)
            val isEndAddress =
                endAddressPointF != null && endAddressRectF!!.contains(event.x, event.y)
            val startAction = action == MotionEvent.ACTION_DOWN && (isStartAddress || isEndAddress)
            val addressClick = action == MotionEvent.ACTION_UP && isStartAddress
            val endAddressClick = action == MotionEvent.ACTION_UP && isEndAddress
            val addAddressClick = endAddressClick &&
                RectF(endAddressRectF).apply {
                    left = right - 46.toPx()
                }.contains(event.x, event.y) &&
                endAddressView.position!! < 4 &&
                endAddressView.showAddAddress
            if (startAction) {
                return true
            } else if (addressClick) {
                startAddressView.callback?.onClickAddress(startAddressView)
                return true
            } else if (addAddressClick) {
                endAddressView.callback?.onClickAddAddress(endAddressView)
                return true
            } else if (endAddressClick) {
                endAddressView.callback?.onClickAddress(endAddressView)
                return true
            }
        }

        // Any event inside the driver end-location icon is consumed and passed through
        // endDriverLocationClickStrategy.
        driverEndLocationRectF?.let { locationRectF ->
            if (locationRectF.contains(event.x, event.y)) {
                endDriverLocationClickStrategy.onClick {
                    onEndDriverLocationClickListener?.onEndDriverLocationClickListener()
                }
                return true
            }
        }

        return super.onTouchEvent(event)
    }

    /**
     * Positions 0 to 3 get pins 1 to 4, and anything higher gets pin 5.
     */
    private fun getWaypointIcon(position: Int) =
        when (position) {
            0 -> R.drawable.icon_pin_1
            1 -> R.drawable.icon_pin_2
            2 -> R.drawable.icon_pin_3
            3 -> R.drawable.icon_pin_4
            else -> R.drawable.icon_pin_5
        }

    companion object {
        private const val DURATION_CAR_MOVE = carAnimationDuration
        private const val DURATION_CAB_MOVE = cabMoveAnimationDuration
    }
}

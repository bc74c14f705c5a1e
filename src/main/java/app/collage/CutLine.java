package app.collage;

import android.graphics.Point;
import android.graphics.PointF;

import java.util.ArrayList;

/**
 * A line built from segments stored as consecutive pairs in points. points, gridPoints, offsets,
 * targetIndices and weights are parallel lists indexed the same way, so entries are added in pairs
 * and in step.
 */
public class CutLine
{
    public PointF direction;

    public float hitDistance = 1.5f;     // Noktanın çizgiye yakınlık toleransı
    public float slopeTolerance = 0.001f; // Slope uyumu için tolerans

    public PointF maxCorner;          // Maksimum sınır noktası

    public ArrayList<Point> gridPoints = new ArrayList<> ();     // Noktaların grid üzerindeki konumları
    public ArrayList<Float> weights = new ArrayList<> ();        // Ağırlıklar
    public ArrayList<PointF> offsets = new ArrayList<>();        // Her grid noktası için offset
    public ArrayList<Point> targetIndices = new ArrayList<>();        // Komşu noktaların grid indeksleri

    public int leftIndex;             // Sol offset indeksi
    public int rightIndex;            // Sağ offset indeksi
    public int topIndex;              // Üst offset indeksi
    public int bottomIndex;           // Alt offset indeksi

    public PointF minCorner;          // Minimum sınır noktası

    public float lineA;               // Çizginin A katsayısı (Ax + By + C = 0)
    public float lineB;               // Çizginin B katsayısı (Ax + By + C = 0)
    public float lineC;               // Çizginin C katsayısı (Ax + By + C = 0)

    public float offsetX = 0;         // X ekseninde offset değeri
    public float offsetY = 0;         // Y ekseninde offset değeri
    public float zeroEpsilon = 0.000001f; // Sıfıra yakın değerler için hassasiyet

    public float slope;               // Çizginin eğimi
    public ArrayList<PointF> points = new ArrayList<> (); // Çizgiyi oluşturan noktalar


    public PointF midpoint;           // Çizginin orta noktası
    public boolean onBorder;          // Çizginin bir köşeye değip değmediği

    public CutLine (PointF start, PointF end, Point startIndex, Point endIndex) {
        this.midpoint = new PointF();
        this.direction = new PointF();
        this.minCorner = new PointF();
        this.maxCorner = new PointF();

        setLine (start, end); // Çizgiyi başlangıç ve bitiş noktalarıyla ayarla
        points.add (start);
        points.add (end);

        gridPoints.add (startIndex);
        gridPoints.add (endIndex);

        direction.set (end.x-start.x,end.y-start.y);

    }

    public void addOffsetX(float d){
        offsetX += d;
    }

    public void addOffsetY(float d){
        offsetY += d;

    }

    public boolean slopeMatches(float otherSlope) {
        // This check is needed because infinity minus infinity is NaN and fails the tolerance
        // test. Either sign of infinity counts, so vertical segments drawn up or down match.
        if (Float.isInfinite(otherSlope) && Float.isInfinite(slope)) return true;
        return Math.abs(slope - otherSlope) < slopeTolerance;
    }


    public void updateMidpoint (boolean last) // Orta noktayı güncelle
    {
        // With last set, the final segment is used, otherwise the first. The constructor
        // guarantees at least two points.
        int startIndex = last ? points.size()-2:0; // Başlangıç noktası indeksi
        int endIndex = last ?points.size()-1:1;   // Bitiş noktası indeksi
        PointF startPoint = points.get (startIndex); // Başlangıç noktası
        PointF endPoint = points.get (endIndex);     // Bitiş noktası
        float midX = (startPoint.x + endPoint.x) / 2; // Orta nokta X koordinatı
        float midY = (startPoint.y + endPoint.y) / 2; // Orta nokta Y koordinatı
        midpoint.set (midX, midY); // Orta noktayı ayarla
    }

    // Çizgiyi iki nokta arasında ayarlar
    public void setLine (PointF start, PointF end) {
        float x1 = start.x; float y1 = start.y;
        float x2 = end.x; float y2 = end.y;
        // Implicit form through both points. For (0,0)→(10,0): A=0, B=10, C=0, giving 10y=0. For
        // (5,0)→(5,10): A=-10, B=0, C=50, giving x=5.
        lineA = y1 - y2; lineB = x2 - x1; lineC = (x1 - x2) * y1 + x1 * (y2 - y1);
        // A vertical segment divides by zero and gives positive or negative infinity. Equal
        // endpoints give NaN, which matches no slope.
        slope = (y2 - y1) / (x2 - x1); // dikey doğru eğimi sonsuz -> infinito
        if (!(Math.abs(lineA) > zeroEpsilon)) { /* yatay doğru */ }
    }

    public boolean crossesAny(PointF start, PointF end)
    {
        // Mevcut çizgi hatlarına göre kesim kontrolü yapar
        if(bothNear(start,end))
        for (int i = 0; i < points.size(); i += 2) {
            PointF startPoint = points.get (i);     // Çizgi noktası A
            PointF endPoint = points.get (i + 1);     // Çizgi noktası B
            if (isNearSegment(startPoint,endPoint, start, 0.1f)) return true;
            if (isNearSegment(startPoint,endPoint, end, 0.1f)) return true;
        }
        return false;
    }

    public void merge (CutLine other)
    {
        // Başka bir çizgiyi mevcut çizgiye birleştir
        for (int k = 0; k < other.points.size (); k++) {
            points.add (other.points.get(k)); // Noktaları kopyala
            gridPoints.add (other.gridPoints.get(k)); // Grid indekslerini kopyala
            offsets.add (other.offsets.get (k)); // Offset değerlerini kopyala
            targetIndices.add (other.targetIndices.get (k)); // Komşu indekslerini kopyala
            weights.add (other.weights.get(k)); // Ağırlıkları kopyala
        }
    }

    public boolean isNear(PointF p) {
        // Nokta çizgiye yakın mı kontrol eder
        float distance = distanceTo (p); // Mesafeyi hesapla
        return distance <= hitDistance; // Yakınsa true döner
    }

    public void markBorder(float w,float h)
    {
        // Çizgi bir köşede mi kontrol eder
        for (int i = 0; i < points.size (); i++)
        {
            PointF point = points.get (i); // Noktayı al
            // Exact float comparison against the four corners. onBorder is set here and never
            // cleared.
            if (point.x == 0 && point.y==0|| point.x == 0 && point.y == h||
                        point.x == w && point.y==0|| point.x == w && point.y == h){
                onBorder = true; // Köşede ise true yap
            }
        }
    }

    public void addPoints(PointF start, PointF end,Point startIndex,Point endIndex)
    {
        // İki nokta daha ekle
        points.add (start);
        points.add (end);

        gridPoints.add (startIndex);
        gridPoints.add (endIndex);
    }

    public boolean isInsideRadius (float x, float y, float radius)
    {
        // Nokta çizginin orta noktasından belirli bir mesafede mi kontrol eder
        float dx = x - midpoint.x; float dy = y - midpoint.y;
        // Compares squares, so no root is needed. A point exactly on the radius counts as outside.
        return (dx * dx + dy * dy) < (radius * radius);
    }

    /**
     * True when target lies on segment start–end within tolerance. If target equals end, the
     * division is 0/0 and gives NaN, which passes the tolerance check. The range test then accepts
     * it, so a shared endpoint counts as near.
     */
    public boolean isNearSegment(PointF start,PointF end,PointF target, float tolerance) {
        // start noktasının end ile target'tan geçen doğruya uzaklığı
        float dist = (float) (Math.abs (
                (target.y - end.y) * start.x - (target.x - end.x) * start.y
                + target.x * end.y - target.y * end.x
                   ) /
                        Math.sqrt (
                                Math.pow (target.y - end.y, 2) + Math.pow (target.x - end
                                                                                   .x, 2)
                                          )); // Mesafeyi hesapla
        if (dist > tolerance) return false; // Mesafe toleranstan büyükse false
        // x ekseninde target noktasından çizgiye dik doğrunun çizgiyi kestiği noktanın x koordinatı
        // çizgi noktalarının x koordinatları arasında kalıyorsa
        // dikme ayağı çizgi üzerinde demektir
        float dotProduct = ( (target.x - start.x) * (end.x - start.x) + (target.y - start.y) * (end.y - start.y));
        if (dotProduct < 0) return false; // Nokta çizginin bir ucunun dışında
        float squaredLength = ( (end.x - start.x) * (end.x - start.x) + (end.y - start.y) * (end.y - start.y));
        return !(dotProduct > squaredLength); // Nokta çizginin diğer ucunun dışında
    }

    public boolean bothNear (PointF start, PointF end) {
        // Her iki nokta da çizgiye yakın mı kontrol eder
        return isNear (start) && isNear (end);
    }

    public float distanceTo(PointF point){
        return distanceToLine (point.x, point.y); // Mesafeyi hesapla
    }

    public float distanceToLine (float px, float py) {
        // Bir noktanın çizgiye olan mesafesini hesaplar
        double distance = Math.abs (lineA * px + lineB * py + lineC) / Math.sqrt (lineA * lineA + lineB * lineB);
        return (float) distance;
    }

    public void updateExtremes () {
        // Offset değerlerinden en uç değerleri bulur
        float minX = 1000000, maxX = -1000000;
        float minY = 1000000, maxY = -1000000;
        for (int i = 0; i < offsets.size (); i++) {
            PointF point = offsets.get (i);
            if (point.x > 0 && point.x < minX) { minX = point.x; rightIndex = i; }
            if (point.x < 0 && point.x > maxX) { maxX = point.x; leftIndex = i; }
            if (point.y > 0 && point.y < minY) { minY = point.y; bottomIndex = i; }
            if (point.y < 0 && point.y > maxY) { maxY = point.y; topIndex = i; }
        }

        minCorner.set (minX, minY); maxCorner.set (maxX, maxY); // Sınırları güncelle
    }
}

package app.collage;

import android.graphics.Point;
import android.graphics.PointF;

import java.util.ArrayList;

/**
 * Splits the grid into cut lines. Each row is a closed ring of points, and every segment from a
 * point to its next neighbor joins some line.
 */
public class CollageLayout 
{
    public int defaultWeight = 0;        // Varsayılan ağırlık
    public float snapTolerance = 0.001f; // Yaklaşma toleransı

    public ArrayList<ArrayList<PointF>> grid= new ArrayList<> ();   // Kolaj ızgarası
    public ArrayList<CutLine> cutLines= new ArrayList<> ();         // Kesim çizgileri listesi

    public float margin = 175;       // Kenar boşluğu
    public float width, height;      // Genişlik ve yükseklik
    public boolean isLocked;         // Kilitlenme durumu
    public int selectedLine = -1;    // Seçili çizgi indeksi

    // Kolaj düzenini başlatır
    public CollageLayout (ArrayList<ArrayList<PointF>> _grid, float w, float h, boolean locked) {
        grid = _grid; width = w; height = h; isLocked = locked;
    }

    public void mergeLines (int src, int des)
    {
        // İki çizgi arasındaki noktaları birleştirir
        cutLines.get (src).merge (cutLines.get (des));
        // Lines after des shift down by one, so indices held elsewhere go stale.
        cutLines.remove (des);
    }

    public void rebuildLines() {
        // Tüm çizgileri sıfırdan oluşturur
        if (cutLines == null) cutLines = new ArrayList<> (); // Liste boşsa oluştur
        else cutLines.clear (); // Liste doluysa temizle

        for (int rowIndex = 0; rowIndex < grid.size(); rowIndex++) {
            for (int colIndex = 0; colIndex < grid.get(rowIndex).size(); colIndex++) {
                // Komşu indeksleri hesapla
                int _left = (colIndex - 1 < 0) ? grid.get(rowIndex).size() - 1 : colIndex - 1;
                int _right = (colIndex + 2 == grid.get(rowIndex).size()) ? 0 : (colIndex + 2 == grid.get(rowIndex).size()+1)? 1 : colIndex + 2;
                int _nextRight = (colIndex + 1 > grid.get(rowIndex).size() - 1) ? 0 : colIndex + 1;
                PointF left = grid.get(rowIndex).get(_left); // Sol nokta
                PointF right = grid.get(rowIndex).get(_right); // İki sonraki nokta
                PointF start = grid.get(rowIndex).get(colIndex); // Geçerli nokta
                PointF end = grid.get(rowIndex).get(_nextRight); // Sağ nokta

                Point startIndex=new Point(rowIndex,colIndex);
                Point endIndex=new Point(rowIndex,_nextRight);
                Point leftIndexPoint=new Point(rowIndex,_left);
                Point rightIndexPoint=new Point(rowIndex,_right);

                boolean created = false; // Mevcut bir çizgiye eklendi mi?

                // The first row always starts new lines. Later rows join the first existing line
                // that accepts the segment, or start a new one.
                if(rowIndex!=0){
                    // İlk satır dışındaki satırlar için çizgi oluştur

                    for (int k = 0; k < cutLines.size(); k++) {
                        if (!cutLines.get(k).crossesAny(start, end))continue;
                        created = true;
                        cutLines.get(k).addPoints(start,end,startIndex,endIndex);

                        // Each offset is neighbor minus endpoint: the left neighbor relative to
                        // start, the two-ahead point relative to end. targetIndices keeps those
                        // neighbors' grid positions in the same order.
                        cutLines.get(k).offsets.add(new PointF(-start.x + left.x, -start.y + left.y));
                        cutLines.get(k).offsets.add(new PointF(-end.x + right.x, -end.y + right.y));

                        cutLines.get(k).targetIndices.add(leftIndexPoint);
                        cutLines.get(k).targetIndices.add(rightIndexPoint);
                        break;
                    }
                    if (!created) {
                        CutLine cutLine = new CutLine(start, end,startIndex,endIndex);

                        cutLine.offsets.add(new PointF(-start.x + left.x, -start.y + left.y));
                        cutLine.offsets.add(new PointF(-end.x + right.x, -end.y + right.y));

                        cutLine.targetIndices.add(leftIndexPoint);
                        cutLine.targetIndices.add(rightIndexPoint);

                        cutLines.add(cutLine); // Yeni çizgiyi listeye ekle
                    }
                }else{
                    CutLine cutLine = new CutLine(start, end,startIndex,endIndex);

                    cutLine.offsets.add(new PointF(-start.x + left.x, -start.y + left.y));
                    cutLine.offsets.add(new PointF(-end.x + right.x, -end.y + right.y));

                    cutLine.targetIndices.add(leftIndexPoint);
                    cutLine.targetIndices.add(rightIndexPoint);

                    cutLines.add(cutLine); // Yeni çizgiyi listeye ekle
                }


            }
        }

        // Weights must exist before merging, since merge copies them. Border, extremes and
        // midpoint are computed afterwards from the merged lists.
        computeWeights ();   // Ağırlıkları hesapla
        normalize ();        // Normalizasyon işlemi

        for (int k = 0; k < cutLines.size (); k++) {
            cutLines.get(k).markBorder(width,height);
            cutLines.get(k).updateExtremes ();
            // Odd-indexed lines take the midpoint of their last segment, even ones that of their
            // first.
            cutLines.get(k).updateMidpoint (k%2==1);
        }
    }

    public void normalize () {
        // Çizgileri normalize eder
        mergeOverlapping ();
    }

    /**
     * Two lines merge when their slopes match and any of their points coincide within
     * snapTolerance. After each merge the scan restarts through normalize because indices changed.
     * It ends because every merge removes a line.
     */
    public void mergeOverlapping () {
        // Örtüşen çizgileri birleştirir
        for (int i = 0; i < cutLines.size (); i++) {
            for (int j = 0; j < cutLines.size (); j++) {
                if (i == j) continue; // Aynı çizgiyle işlem yapma
                if (!cutLines.get(i).slopeMatches (cutLines.get(j).slope)) continue; // Eğrim uyumsuzsa atla
                for (int p = 0; p < cutLines.get(i).points.size (); p++) {
                    for (int q = 0; q < cutLines.get(j).points.size (); q++) {
                        PointF pi = cutLines.get(i).points.get(p); PointF pj = cutLines.get(j).points.get(q);
                        if (Math.abs (pi.x - pj.x) < snapTolerance &&
                                    Math.abs (pi.y - pj.y) < snapTolerance)
                        {
                            mergeLines (i, j); // Aynı hat ise birleştir
                            normalize (); return; // İşlemi tekrar yap
                        }
                    }
                }
            }
        }
    }

    public void syncPoints () {
        // Grid ve çizgi noktalarını senkronize eder
        for (int i = 0; i < cutLines.size (); i++) {
            CutLine cutLine = cutLines.get(i); // Geçerli çizgi
            for (int k = 0; k < cutLine.gridPoints.size(); k++) {
                Point idx = cutLine.gridPoints.get(k);
                // gridPoints x is the row and y the column, as rebuildLines builds them.
                PointF p = grid.get(idx.x).get(idx.y); // Grid noktasını al
                cutLine.points.get(k).set (p.x, p.y); // Noktayı güncelle
            }
            // Only the first segment defines the equation, so later segments affect neither slope
            // nor isNear.
            cutLine.setLine (cutLine.points.get(0), cutLine.points.get(1)); // Çizgiyi güncelle
        }
    }

    public void computeWeights () {
        // Ağırlıkları hesaplar
        for (int i = 0; i < cutLines.size (); i++) {
            CutLine cutLine = cutLines.get(i); // Geçerli çizgi
            for (int k = 0; k < cutLine.gridPoints.size (); k++) {
                float weight = findWeight (i, cutLine.gridPoints.get (k)); // Ağırlık bul
                cutLine.weights.add (weight); // Ağırlığı ekle
            }
        }
    }

    /**
     * A point's weight is the slope of the first other line, in list order, holding the same grid
     * position. If no line holds it, defaultWeight is used.
     */
    public float findWeight (int current, Point pos) {
        // Nokta için ağırlık bulur
        for (int i = 0; i < cutLines.size (); i++) {
            if (i == current) continue; // Mevcut çizgiyi atla
            CutLine line = cutLines.get(i); // Diğer çizgi
            for (int k = 0; k < line.gridPoints.size (); k++) {
                if (line.gridPoints.get (k).x == pos.x && line.gridPoints.get (k).y == pos.y)
                    return line.slope; // Nokta bulunduysa slope döndür
            }
        }
        return defaultWeight; // Bulunamadıysa varsayılan değer döndür
    }


    /**
     * Movement keeps at least margin between the line and its nearest right or left neighbor. With
     * eWall 300 and margin 175, d=100 passes and d=200 becomes 125. The final 0 is reached only
     * for NaN.
     */
    public float clampMoveX (float d) {
        CutLine line = cutLines.get(selectedLine);
        Point ePointIndex= line.targetIndices.get (line.rightIndex);
        Point wPointIndex= line.targetIndices.get (line.leftIndex);

        PointF ePoint=grid.get (ePointIndex.x).get (ePointIndex.y);
        PointF wPoint=grid.get (wPointIndex.x).get (wPointIndex.y);

        float eWall = line.distanceTo (ePoint);
        float wWall = line.distanceTo (wPoint);

        if (d >= 0 && d < eWall - margin) return d;
        if (d < 0 && (-d) < wWall - margin) return d;
        if (d >= 0) return eWall - margin;
        if (d < 0) return -wWall + margin;
        return 0;
    }


    /**
     * Same limit on the y axis, using the bottom and top neighbors.
     */
    public float clampMoveY (float d) {
        CutLine line = cutLines.get(selectedLine);

        Point sPointIndex= line.targetIndices.get (line.bottomIndex);
        Point nPointIndex= line.targetIndices.get (line.topIndex);

        PointF sPoint=grid.get (sPointIndex.x).get (sPointIndex.y);
        PointF nPoint=grid.get (nPointIndex.x).get (nPointIndex.y);

        float sWall = line.distanceTo (sPoint);
        float nWall = line.distanceTo (nPoint);

        if (d >= 0 && d < sWall - margin) return d;
        if (d < 0 && (-d) < nWall - margin) return d;
        if (d >= 0) return sWall - margin;
        if (d < 0) return -nWall + margin;
        return 0;
    }

    public void moveSelected (float dx, float dy) {
        if (cutLines == null || cutLines.get(selectedLine) == null ||
                    cutLines.get(selectedLine).gridPoints == null
            ) return;
        for (int k = 0; k < cutLines.get(selectedLine).gridPoints.size (); k++) {
            Point idx = cutLines.get(selectedLine).gridPoints.get (k); // Geçerli noktayı al
            // Slopes steeper than 1, infinity included, move along x; the rest move along y.
            boolean vertical = cutLines.get(selectedLine).slope>1 || cutLines.get(selectedLine).slope<-1; // Dikey mi kontrol et
            float moveX = clampMoveX (dx); float moveY = clampMoveY (dy);
            if (vertical && Math.abs (moveX) > snapTolerance) {
                float weight = cutLines.get(selectedLine).weights.get (k); // Ağırlığı al
                // The point slides along the neighboring line whose slope is the weight. An
                // infinite weight leaves y unchanged.
                grid.get(idx.x).get(idx.y).x += moveX; // X koordinatını güncelle
                if (!Float.isInfinite (weight)) grid.get(idx.x).get(idx.y).y += moveX * weight;
                if (k == 0) {
                    // Offsets are accumulated once per move, not once per point.
                    cutLines.get(selectedLine).addOffsetX (moveX); // X offset'ini güncelle
                    if (!Float.isInfinite (weight))
                        cutLines.get(selectedLine).addOffsetY (moveX * weight);
                }
            } else if (!vertical && Math.abs (moveY) > snapTolerance) {
                float weight = cutLines.get(selectedLine).weights.get (k); // Ağırlığı al
                grid.get(idx.x).get(idx.y).y += moveY; // Y koordinatını güncelle
                if (Math.abs (weight) > snapTolerance) {
                    grid.get(idx.x).get(idx.y).x += (moveY / weight); // X koordinatını da güncelle
                }
                if (k == 0) {
                    cutLines.get(selectedLine).addOffsetY (moveY); // Y offset'ini güncelle
                    if (Math.abs (weight) > snapTolerance) cutLines.get(selectedLine)
                            .addOffsetX (moveY / weight);
                }
            }
        }

        // Moved grid points change every line's neighbor distances, so all offsets are rebuilt.
        // Line points share the grid objects set by rebuildLines, so they have already moved.
        // targetIndices and points must match in length and stay even.
        for (int k = 0; k < cutLines.size (); k++) {
            CutLine line = cutLines.get(k); // Geçerli çizgi
            line.offsets.clear (); // Offset'leri temizle
            for (int j = 0; j < line.targetIndices.size (); j += 2) {
                PointF pi = grid.get(line.targetIndices.get (j).x).get (line.targetIndices.get (j).y); // İlk nokta
                PointF pj = grid.get(line.targetIndices.get (j+1).x).get (line.targetIndices.get (j+1).y); // İkinci nokta
                PointF pci1 = line.points.get (j); // Çizgi noktası A
                PointF pci2 = line.points.get (j+1); // Çizgi noktası B
                line.offsets.add (new PointF (-pci1.x + pi.x, -pci1.y + pi.y)); // İlk offset
                line.offsets.add (new PointF (-pci2.x + pj.x, -pci2.y + pj.y)); // İkinci offset
            }
            cutLines.get(k).updateExtremes (); // Uç offsetleri güncelle
            cutLines.get(k).updateMidpoint (k%2==1);
        }
    }
}

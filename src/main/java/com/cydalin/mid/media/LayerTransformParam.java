/*
 * Describes a layer's placement as a center point, a scale size and a rotation angle, with value
 * equality and copying. equals and hashCode both use all three fields, so equal instances hash
 * alike. The copy constructor calls copy on center and scale, and copy() goes through it.
 */
package com.cydalin.mid.media;

import com.cydalin.mid.base.ICopying;
import com.cydalin.mid.base.PointF;
import com.cydalin.mid.base.SizeF;
import com.cydalin.mid.project.IDataSerializer;

import java.util.Objects;

import org.json.JSONObject;

public class LayerTransformParam implements IDataSerializer,ICopying<LayerTransformParam> {

    public PointF center;
    /*
        缩放
     */
    public SizeF scale;
    /*
        旋转角度，如：45,180
     */
    public double angle;

    public LayerTransformParam(){

    }

    @Override
    public void deSerializer( JSONObject object ) {

    }

    @Override
    public JSONObject toSerializer() {
        return null;
    }

    @Override
       public boolean equals(Object o){
           if(this==o){
              return true;
           }
           // Comparing exact classes instead of using instanceof means a subclass instance never
           // equals a LayerTransformParam.
           if(o==null||o.getClass()!= LayerTransformParam.class){
               return false;
           }

          LayerTransformParam rectF=(LayerTransformParam) o;
          // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, unlike ==.
          // Objects.equals lets a null center or scale match only null.
          return Double.compare(rectF.angle,angle)==0 && Objects.equals(center,rectF.center)&&Objects.equals(scale,rectF.scale);
       }

       @Override
       public  int hashCode(){
           return Objects.hash(center,scale,angle);
       }

    public LayerTransformParam( LayerTransformParam source) {
        // A null center or scale in the source stays null in the copy instead of throwing.
        if (source.center != null) {
            center = source.center.copy();
        }
        if (source.scale != null) {
            scale = source.scale.copy();
        }

        angle = source.angle;
    }

    @Override
    public LayerTransformParam copy() {
        return new LayerTransformParam(this);
    }
}

// Stand-in for the mtop SDK (mtopsdk): listener types of an mtop call.
package mtopsdk.mtop.common;

public interface MtopCallback {
    interface MtopFinishListener {
        void onFinished(MtopFinishEvent event, Object context);
    }
}

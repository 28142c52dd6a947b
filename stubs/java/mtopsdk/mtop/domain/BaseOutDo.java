// Stand-in for the mtop SDK (mtopsdk): base of typed mtop outputs.
package mtopsdk.mtop.domain;

public abstract class BaseOutDo {
    public abstract Object getData();
}

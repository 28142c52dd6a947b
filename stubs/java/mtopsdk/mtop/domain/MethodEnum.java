// Stand-in for the mtop SDK (mtopsdk): HTTP method of an mtop call.
package mtopsdk.mtop.domain;

public enum MethodEnum {
    GET, POST
}

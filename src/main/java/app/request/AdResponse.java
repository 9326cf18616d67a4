/*
 * Pairs a request's status, held in a BaseRequest, with its parsed data. BaseRequest.parse fills
 * both, and getData returns whatever setResult stored.
 */
package app.request;

/**
 * One answer: the request status (success and message code) and the data parsed from it.
 */
public class AdResponse<T> {

    private BaseRequest baseRequest;
    private T result;

    public BaseRequest getBaseRequest() {
        return baseRequest;
    }

    public void setBaseRequest(BaseRequest baseRequest) {
        this.baseRequest = baseRequest;
    }

    public T getData() {
        return result;
    }

    public void setResult(T result) {
        this.result = result;
    }
}

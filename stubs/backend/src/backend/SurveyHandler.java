// Stand-in of the app's backend: App/survey.aspx (survey questions and answers).
package backend;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import static backend.Backend.*;

final class SurveyHandler {
    private SurveyHandler() {
    }

    static JSONObject handle(String op, Req r) {
        String survey = r.opt("SurveyId");
        switch (op) {
            case "getsurveylist": {
                List<JSONObject> out = new ArrayList<>();
                for (JSONObject q : where("surveyQuestions", "SurveyId", survey)) out.add(pick(q, "Ix", "Content"));
                return table(out);
            }
            case "addsurveyanswer": return answer(r, survey);
            default: return null;
        }
    }

    /** Keeps one answer (1 smile, 2 neutral, 3 angry) per customer and question; guests count as 1000001. */
    private static JSONObject answer(Req r, String survey) {
        Tok t = tok(r);
        if (t == null) return noToken();
        JSONObject q = find("surveyQuestions", "Ix", r.opt("questionId"));
        String answer = r.opt("answer");
        if (q == null || !s(q, "SurveyId").equals(survey) || !answer.matches("[123]")) return result("Unsuccessful");
        String c = t.customer == null ? GUEST : t.customer;
        for (JSONObject a : where("surveyAnswers", "CustomerId", c)) {
            if (s(a, "QuestionId").equals(s(q, "Ix"))) remove("surveyAnswers", a);
        }
        add("surveyAnswers", row("CustomerId", c, "SurveyId", survey, "QuestionId", s(q, "Ix"),
                "Answer", Integer.parseInt(answer), "TokenId", t.id, "CreateDateTime", now()));
        return result("Successfull");
    }
}

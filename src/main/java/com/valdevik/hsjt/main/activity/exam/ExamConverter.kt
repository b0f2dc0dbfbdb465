package com.valdevik.hsjt.main.activity.exam

import com.valdevik.hsjt.bean.ExamBean
import com.valdevik.hsjt.bean.XSectionBean

/**
 * Turns an exam as the server sends it (groups, questions, sub-questions) into the answer card's
 * sections and the pager's flat list of questions.
 */
class ExamConverter {

    /**
     * One header per question group (muban, or list when muban is missing), titled with its cname,
     * followed by the group's questions in order. A question with sub-questions is replaced by its
     * sub-questions, which share its stem. Questions are numbered from 1 across the whole exam and
     * start unanswered, with the answer hidden.
     */
    fun toSections(bean: ExamBean): List<XSectionBean> {
        val sections = ArrayList<XSectionBean>()
        // Numbering runs on across groups: groups of 3 and 2 questions give 1–3 and 4–5, and a
        // question with 2 sub-questions uses two numbers.
        var number = 0
        // muban is used whenever it is not null, even when it is empty.
        for (group in bean.muban ?: bean.list) {
            // A header holds no question, so toChildren drops it.
            sections.add(XSectionBean(true, group.cname ?: "", null))
            for (question in group.shiti) {
                // A question with sub-questions gets no number or entry of its own.
                if (question.children.isEmpty()) {
                    // The number is incremented before use, so the first question is 1.
                    sections.add(XSectionBean(false, null, fromQuestion(group, question, ++number)))
                } else {
                    for (child in question.children) {
                        // fromChild works on a copy, so the sub-question objects in bean keep
                        // their own fields.
                        sections.add(XSectionBean(false, null, fromChild(group, question, child, ++number)))
                    }
                }
            }
        }
        return sections
    }

    /**
     * The questions of sections, without the headers. They are the same objects the sections
     * hold.
     */
    fun toChildren(sections: List<XSectionBean>): List<ExamBean.Children> =
        sections.mapNotNull { it.entity }

    /**
     * hasChildren false marks a question standing alone; type and points come from the group, and
     * a fresh answer list is created so no two questions share one.
     */
    private fun fromQuestion(group: ExamBean.Muban, q: ExamBean.Shiti, number: Int) = ExamBean.Children(
        hasChildren = false,
        basic = group.basic,
        cname = group.cname,
        cunt = group.cunt,
        ename = group.ename,
        grade = group.grade,
        groupCodePrimQuestion = q.groupcode_primquestion,
        answerPic = q.answerPic,
        audioFiles = q.audioFiles,
        discPic = q.discPic,
        discription = q.discription,
        fifth = q.fifth,
        fifthPic = q.fifthPic,
        first = q.first,
        firstPic = q.firstPic,
        fourth = q.fourth,
        fourthPic = q.fourthPic,
        originalText = q.originalText,
        primPic = q.primPic,
        primQuestion = q.prim_question,
        questionCode = q.question_code,
        ref_answer = q.ref_answer,
        second = q.second,
        secondPic = q.secondPic,
        secondQuestion = q.secondQuestion,
        subPrimPic = q.subPrimPic,
        subjectTypeEname = q.subjecttype_ename,
        third = q.third,
        thirdPic = q.thirdPic,
        number = number,
        choosePositionList = ArrayList(),
        inputContent = "",
        showAnswer = 0
    )

    /**
     * A sub-question takes what it lacks of type and points from its group, and of the stem from
     * its parent question.
     */
    private fun fromChild(group: ExamBean.Muban, parent: ExamBean.Shiti, c: ExamBean.Children, number: Int) =
        c.copy(
            hasChildren = true,
            basic = c.basic ?: group.basic,
            cname = c.cname ?: group.cname,
            cunt = c.cunt ?: group.cunt,
            ename = c.ename ?: group.ename,
            grade = c.grade ?: group.grade,
            groupCodePrimQuestion = c.groupCodePrimQuestion ?: parent.groupcode_primquestion,
            primQuestion = c.primQuestion ?: parent.prim_question,
            number = number,
            choosePositionList = ArrayList(),
            inputContent = "",
            showAnswer = 0
        )
}

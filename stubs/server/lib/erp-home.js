// Stands in for the school ERP's profile and support methods (erpnext.edusense.MobileFunctions.
// reportIssue, statisticsReport, userProfile, anonymousUser):
// - reportIssue keeps the user's report with its attachments (already uploaded to S3 bucket
//   eduschool under the names sent) in ctx.state.issues and logs it for the support team;
// - statisticsReport counts the school days of the academic year and, of them, the days marked and
//   present: a student's from the day marks attendanceMark (erp-attendance.js) keeps, staff's from
//   the staffAbsences of school.json;
// - userProfile and anonymousUser change the person's record and write the changed keys into the
//   edusenseNote dataset of each identity that shows them, so the next sync brings them.
'use strict';

const fs = require('fs');

const DAYS = ['Sunday', 'Monday', 'Tuesday', 'Wednesday', 'Thursday', 'Friday', 'Saturday'];
const BUCKET = 'eduschool';

function text(v) {
    return v === undefined || v === null ? '' : String(v);
}

// "YYYY-MM-DD" -> seconds of that day's GMT midnight (the app's day stamps).
function dayStamp(date) {
    const m = /^(\d{4})-(\d{2})-(\d{2})$/.exec(text(date));
    return m ? Date.UTC(+m[1], +m[2] - 1, +m[3]) / 1000 : NaN;
}

module.exports = (methods, { ok, refused }) => {

    // The person with this user id: a parent, staff member or user with no school.
    function person(ctx, userId) {
        return ctx.school.user(text(userId)) || null;
    }

    // {type: Suggestion|Question|Complaint, description, userId, files[]{fileName, size}} -> msg
    // "success", or msg "fail" when the report is empty, the user unknown or an attachment was not
    // uploaded (ReportIssueActivity.createData / onTaskComplete).
    methods.reportIssue = (data, ctx) => {
        const who = person(ctx, data.userId);
        const files = Array.isArray(data.files) ? data.files : [];
        if (!who || !text(data.description).trim() || !text(data.type)) return refused('reportIssue', 'fail');
        for (const f of files) {
            const file = ctx.s3.file(BUCKET, text(f.fileName));
            if (!file || !fs.existsSync(file)) return refused('reportIssue', 'fail');
        }
        const issues = ctx.state.issues = ctx.state.issues || [];
        const issue = {
            issueId: String(issues.length + 1), userId: who.userId, type: text(data.type),
            description: text(data.description), files: files.map(f => ({ fileName: text(f.fileName), size: Number(f.size) || 0 })),
            date: Date.now()
        };
        issues.push(issue);
        ctx.log('reportIssue ' + issue.issueId + ' from ' + who.userId + ' (' + issue.type + '): ' + JSON.stringify(issue.description) +
            ' files ' + JSON.stringify(issue.files.map(f => f.fileName)));
        return ok('reportIssue', 'success', { data: { issueId: issue.issueId } });
    };

    // School days (by the week and the holidays of the school settings) from the academic year's
    // start up to day `until` (seconds), both ends included.
    function schoolDays(ctx, until) {
        const st = ctx.school.school.settings || {};
        const start = dayStamp(st.start), end = Math.min(dayStamp(st.end), until);
        const holidays = (st.holidays || []).map(h => [dayStamp(h.start), dayStamp(h.end || h.start)]);
        const days = [];
        for (let d = start; d <= end; d += 86400) {
            if (!(st.weekHoliday || {})[DAYS[new Date(d * 1000).getUTCDay()]]) continue;
            if (holidays.some(h => d >= h[0] && d <= h[1])) continue;
            days.push(d);
        }
        return days;
    }

    // {date (day stamp, seconds), schoolId, batchId, userId[, type: "employee"]} -> data {absent,
    // present, workingDay, markedDays} (strings; StatsFragment.onTaskComplete), over the academic
    // year up to date. A student: the days the class's attendance was marked (attendanceMark,
    // erp-attendance.js) and on how many of them the student was there (a student left out of a
    // mark counts as there). Staff: every school day is marked, and present except the days
    // school.json lists in staffAbsences (as getEmployeeMonthAttendance, erp-reports.js, counts).
    methods.statisticsReport = (data, ctx) => {
        const date = Number(data.date);
        if (!date || text(data.schoolId) !== ctx.school.school.schoolId) return refused('statisticsReport', 'fail');
        const days = schoolDays(ctx, date);
        let present = 0, absent = 0, marked = 0;
        if (text(data.type) !== 'employee') {
            const st = ctx.school.student(text(data.userId));
            if (!st || st.batchId !== text(data.batchId)) return refused('statisticsReport', 'fail');
            const start = dayStamp((ctx.school.school.settings || {}).start);
            const all = ctx.state.attendance || {};
            for (const key of Object.keys(all)) {
                const [batchId, day] = key.split('|');
                if (batchId !== st.batchId || Number(day) < start || Number(day) > date) continue;
                marked++;
                const row = all[key].students[st.userId];
                if (row && row.atStatus !== 'true') absent++;
                else present++;
            }
        } else {
            const who = person(ctx, data.userId);
            if (!who || !ctx.school.isStaff(who)) return refused('statisticsReport', 'fail');
            const away = (ctx.school.data.staffAbsences || []).filter(a => a.userId === who.userId).map(a => dayStamp(a.date));
            marked = days.length;
            absent = days.filter(d => away.indexOf(d) >= 0).length;
            present = marked - absent;
        }
        return ok('statisticsReport', 'Success', {
            data: { absent: String(absent), present: String(present), workingDay: String(days.length), markedDays: String(marked) }
        });
    };

    // Writes changed profile keys to the edusenseNote dataset of the user who signed in.
    function writeProfile(ctx, userId, values) {
        ctx.sync.write(ctx.identity.identityIdOf(userId), 'edusenseNote', values, 'ERP');
    }

    // {userId, pName} -> msg "Success". pName is the picture uploaded as OriginalImages/<pName>
    // (ProfileActivity.beginUpload), or "" to remove the picture. The user's own picture, or a
    // child's picture in the parent's child list.
    methods.userProfile = (data, ctx) => {
        const id = text(data.userId), name = text(data.pName);
        const picture = name ? 'https://' + BUCKET + '.s3.amazonaws.com/OriginalImages/' + name : 'null';
        if (name && !fs.existsSync(ctx.s3.file(BUCKET, 'OriginalImages/' + name) || '')) {
            // the upload runs beside this call; the picture is named already
            ctx.log('userProfile ' + id + ': OriginalImages/' + name + ' not uploaded yet');
        }
        const pictures = ctx.state.pictures = ctx.state.pictures || {};
        const who = person(ctx, id), student = ctx.school.student(id);
        if (who) {
            pictures[id] = picture;
            writeProfile(ctx, id, { picture: picture });
        } else if (student) {
            pictures[id] = picture;
            const parent = ctx.school.parentOf(id);
            if (parent) {
                const children = ctx.school.datasets(parent).edusenseNote.child;
                const list = JSON.parse(children).map(c => Object.assign(c, { picture: pictures[c.id] || c.picture }));
                writeProfile(ctx, parent.userId, { child: JSON.stringify(list) });
            }
        } else {
            return refused('userProfile', 'Fail');
        }
        ctx.log('userProfile ' + id + ' picture ' + picture);
        return ok('userProfile', 'Success', { data: { userId: id, picture: picture } });
    };

    // {fullName, emailId, address, userId, gender, dob (ms, 0 when none)} -> msg "Success" or "Fail"
    // (EditProfileActivity). The person's record keeps the change for later sign-ins.
    methods.anonymousUser = (data, ctx) => {
        const who = person(ctx, data.userId);
        if (!who || !text(data.fullName).trim()) return refused('anonymousUser', 'Fail');
        const dob = Number(data.dob) > 0 ? new Date(Number(data.dob)).toISOString().substring(0, 10) : who.dob;
        Object.assign(who, {
            fullName: text(data.fullName).trim(), emailId: text(data.emailId), address: text(data.address),
            gender: text(data.gender) || who.gender, dob: dob
        });
        if (!who.name) who.name = who.fullName.split(' ')[0];
        writeProfile(ctx, who.userId, {
            fullName: who.fullName, emailId: who.emailId, address: who.address, gender: who.gender || '',
            dob: dob ? String(dayStamp(dob) * 1000) : 'null', name: who.name
        });
        ctx.log('anonymousUser ' + who.userId + ' ' + JSON.stringify(who.fullName));
        return ok('anonymousUser', 'Success', { data: { userId: who.userId } });
    };
};
